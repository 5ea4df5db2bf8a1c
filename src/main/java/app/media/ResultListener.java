/*
 * Callback contract that delivers a single CampaignBase result through onResult.
 */
package app.media;

public interface ResultListener
{
	void onResult(CampaignBase result);
}
