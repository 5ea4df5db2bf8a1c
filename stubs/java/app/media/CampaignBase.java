// Stand-in for the ad SDK's campaign base: a campaign's link and settings.
package app.media;

public class CampaignBase {
    protected String url;
    protected String installSrc;
    protected boolean installed;
    protected String campaignId;
    protected boolean testingMode;

    public CampaignBase(String url, String installSrc, boolean installed, String campaignId, boolean testingMode) {
        this.url = url;
        this.installSrc = installSrc;
        this.installed = installed;
        this.campaignId = campaignId;
        this.testingMode = testingMode;
    }

    public String getUrl() {
        return url;
    }
}
