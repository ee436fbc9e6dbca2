/*
 * Server data read when the app starts. AppStartInfoManager parses it from stored JSON with Gson.
 */
package ir.telsarix.hicook.models;

public class AppStartInfoResponse {

    private String lastReleasedVersion;
    private int houseAdMode;
    private String campaignUrl2;

    public String getLastReleasedVersion() {
        return lastReleasedVersion;
    }

    public int getHouseAdMode() {
        return houseAdMode;
    }

    public String getCampaignUrl2() {
        return campaignUrl2;
    }
}
