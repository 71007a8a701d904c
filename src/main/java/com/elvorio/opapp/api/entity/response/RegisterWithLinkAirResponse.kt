/*
 * Holds nothing: the class has no properties, constructor parameters or body.
 */
package com.elvorio.opapp.api.entity.response

class RegisterWithLinkAirResponse
