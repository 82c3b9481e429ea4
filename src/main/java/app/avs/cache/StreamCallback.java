/*
 * Callback interface that receives a single String result through onResult.
 */
package app.avs.cache;

public interface StreamCallback {
	public void onResult(final String result);
}
