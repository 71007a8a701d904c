/*
 * Reports either Auth0 login credentials or a failure title.
 */
package com.elvorio.opapp.auth0;

import com.auth0.android.result.Credentials;

public interface ExBaseCallback {

    void onSuccess(Credentials credentials);
    void onFailure(String title);
}
