package com.lv.imanara.core.maapi.result;

/**
 * The version rules: versions below minVersion must update, below latestVersion may update.
 * maintenance "1" means the service is under maintenance (maintenanceMessage is shown). The three
 * file versions are those of the common resources the server holds.
 */
public class MaBaasApiVersionCheckResult extends MaBaasApiResult {
    public String minVersion;
    public String latestVersion;
    public String maintenance;
    public String maintenanceMessage;
    public String settingFileVersion;
    public String literalFileVersion;
    public String htmlFileVersion;
}
