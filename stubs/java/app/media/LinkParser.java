// Stand-in for the ad SDK's LinkParser: receives an ad server reply or its failure.
package app.media;

import org.json.JSONException;

public interface LinkParser {
    void onFailure(String message);

    void onLink(String response) throws JSONException;
}
