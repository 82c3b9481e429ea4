package com.taltavik.rvs.viewer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command ids the SDK keeps for itself (NativeCommand routes them to its internal listeners, never
 * to the app): 1 asks a streamer for its location, 2 is the answer, 4-6 are the file manager's
 * (RvsFileManager: query files, delete a file, query the root folder).
 */
public class InternalCommand {

	public static boolean isInternalCommand(int commandId) {
		return commandId == 1 || commandId == 2 || (commandId >= 4 && commandId <= 6);
	}

	public static class StreamerLocationCommand {

		public static class StreamerLocation {
			public double latitude;
			public double longitude;
		}

		public static class Get {
			/** Reads {"zy_latitude": .., "zy_longitude": ..}; a field that is missing or not JSON reads as 0. */
			public static StreamerLocation getLocation(String data) {
				StreamerLocation location = new StreamerLocation();
				try {
					JSONObject jo = new JSONObject(data.trim());
					location.latitude = jo.optDouble("zy_latitude", 0);
					location.longitude = jo.optDouble("zy_longitude", 0);
				} catch (JSONException e) {
					// not a location answer
				}
				return location;
			}
		}
	}
}
