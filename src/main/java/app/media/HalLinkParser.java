/*
 * Base for JSON link-response parsers. It holds a result listener and an error callback, and
 * leaves onLink empty for subclasses. onFailure drops the message and calls the error callback
 * when one is set. The static helpers search link arrays of objects that carry "rel" and "href"
 * keys, matching rel exactly.
 */
package app.media;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HalLinkParser
  implements LinkParser
{
  public ErrorCallback callback;
  public ResultListener resultListener;

  public HalLinkParser(ResultListener resultListener, ErrorCallback callback)
  {
    this.resultListener = resultListener;
    this.callback = callback;
  }

  @Override
  public final void onFailure(String message)
  {
    if (callback != null)
      callback.onError();
  }

  @Override
  public void onLink(String response)
    throws JSONException
  {
  }

  /**
   * Returns defValue whenever getString throws, for example when the key is absent.
   */
  public static String optString(JSONObject obj, String key, String defValue)
  {
    try
    {
    	return obj.getString(key);
    }
    catch (JSONException e)
    {
    	return defValue;
    }
  }

    /**
     * Returns the href of the first match in index order, or null if none matches; an element
     * lacking either key throws.
     */
    public static String findHref(JSONArray array, String rel) throws JSONException
    {
        for(int i = 0; i < array.length(); i++)
            if(array.getJSONObject(i).getString("rel").equals(rel))
                return array.getJSONObject(i).getString("href");

        return null;
    }

    /**
     * Appends every matching href in array order, duplicates included.
     */
    public static void collectHrefs(JSONArray array, String rel, ArrayList<String> target) throws JSONException
    {
        for(int i = 0; i < array.length(); i++)
            if(array.getJSONObject(i).getString("rel").equals(rel))
                target.add(array.getJSONObject(i).getString("href"));

    }

    public static void collectStrings(JSONArray array, ArrayList<String> target) throws JSONException
    {
        for(int i = 0; i < array.length(); i++)
            target.add(array.getString(i));

    }

    public static String getClicksUrl(JSONArray linkArray)
        throws JSONException
    {
        return findHref(linkArray, "clicks");
    }

    public static String getImpressionsUrl(JSONArray linkArray)
        throws JSONException
    {
        return findHref(linkArray, "impressions");
    }
}
