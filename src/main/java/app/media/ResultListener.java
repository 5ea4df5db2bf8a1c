package app.media;

public abstract interface ResultListener
{
	/**
	 * Receives the parsed CampaignBase; HalLinkParser holds one in a public field.
	 */
	public abstract void onResult(CampaignBase result);
}
