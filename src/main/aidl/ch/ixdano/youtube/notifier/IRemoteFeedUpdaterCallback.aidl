package ch.ixdano.youtube.notifier;

/**
 * Declaration only, so that IRemoteFeedUpdater.aidl can import it; the committed
 * IRemoteFeedUpdaterCallback.java is the one compiled.
 */
interface IRemoteFeedUpdaterCallback {
	void contentChanged();
}
