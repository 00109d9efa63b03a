package ch.ixdano.youtube.notifier;

/**
 * Update intervals of the FeedUpdater service, in milliseconds.
 */
interface IConfigurationUpdater {
	long getGsmUpdateFrequency();
	void setGsmUpdateFrequency(long millis);
	long getWifiUpdateFrequency();
	void setWifiUpdateFrequency(long millis);
}
