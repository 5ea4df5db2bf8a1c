/*
 * Reads the campaign_id query parameter from the URL that getUrl returns, stores it in the
 * campaignId field and returns it.
 */
package app.media;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public final class CampaignIdResolver extends CampaignBase {


    public CampaignIdResolver(String aurl, String ainstallsrc,boolean ainstalled,String acampid,boolean atestingmode) {
        super(aurl,ainstallsrc,ainstalled,acampid,atestingmode);
    }

    public final String getCampaignId() {
        String url = getUrl();
        campaignId = "";
        try {
            List<NameValuePair> result = URLEncodedUtils.parse(new URI(url), "UTF-8");
            // A URL without parameters gives "Testing Mode"; with parameters but no campaign_id,
            // or with an unparsable URI, the result stays empty; a repeated campaign_id keeps the
            // last value.
            if (result.size()>0) {
                for (NameValuePair p : result) {
                    if (p.getName().equals("campaign_id")) {
                        campaignId = p.getValue();
                    }
                }
            } else {
                campaignId = "Testing Mode";
            }
        }catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return campaignId;
    }
}
