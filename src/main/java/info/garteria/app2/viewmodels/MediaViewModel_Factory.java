/*
 * Creates MediaViewModel from an Android Context, a cached media repository, a download-job
 * repository, a UrlProvider and an encrypted session manager. Each dependency comes through its
 * own Provider stored at construction. get() resolves all five and forwards them to newInstance,
 * which is the one place here that calls the view model constructor.
 */
package info.garteria.app2.viewmodels;

import android.content.Context;

import dagger.internal.Factory;

import info.garteria.app2.data.EncryptedSessionManager;
import info.garteria.app2.data.UrlProvider;
import info.garteria.app2.repository.DownloadJobRepository;
import info.garteria.app2.repository.MediaRepositoryWithCache;

import javax.inject.Provider;

public final class MediaViewModel_Factory implements Factory<MediaViewModel> {
  /**
   * Context is resolved like any other dependency, so which Context the view model receives is
   * decided by the binding behind this provider.
   */
  private final Provider<Context> contextProvider;

  private final Provider<MediaRepositoryWithCache> mediaRepositoryProvider;

  private final Provider<DownloadJobRepository> downloadJobRepositoryProvider;

  /**
   * Holds a Provider<UrlProvider>; calling get() on it at creation time returns the UrlProvider
   * that is passed on.
   */
  private final Provider<UrlProvider> urlProvider;

  private final Provider<EncryptedSessionManager> encryptedSessionManagerProvider;

  public MediaViewModel_Factory(Provider<Context> contextProvider,
      Provider<MediaRepositoryWithCache> mediaRepositoryProvider,
      Provider<DownloadJobRepository> downloadJobRepositoryProvider,
      Provider<UrlProvider> urlProvider,
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider) {
    this.contextProvider = contextProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.downloadJobRepositoryProvider = downloadJobRepositoryProvider;
    this.urlProvider = urlProvider;
    this.encryptedSessionManagerProvider = encryptedSessionManagerProvider;
  }

  @Override
  public MediaViewModel get() {
    // Argument order here must match newInstance's parameter list. All five providers are queried
    // on every call, producing a fresh view model each time, and an exception from any provider
    // stops construction.
    return newInstance(contextProvider.get(), mediaRepositoryProvider.get(), downloadJobRepositoryProvider.get(), urlProvider.get(), encryptedSessionManagerProvider.get());
  }

  public static MediaViewModel_Factory create(Provider<Context> contextProvider,
      Provider<MediaRepositoryWithCache> mediaRepositoryProvider,
      Provider<DownloadJobRepository> downloadJobRepositoryProvider,
      Provider<UrlProvider> urlProvider,
      Provider<EncryptedSessionManager> encryptedSessionManagerProvider) {
    // Same as calling the constructor; every call returns a new factory bound to the given
    // providers.
    return new MediaViewModel_Factory(contextProvider, mediaRepositoryProvider, downloadJobRepositoryProvider, urlProvider, encryptedSessionManagerProvider);
  }

  public static MediaViewModel newInstance(Context context,
      MediaRepositoryWithCache mediaRepository, DownloadJobRepository downloadJobRepository,
      UrlProvider urlProvider, EncryptedSessionManager encryptedSessionManager) {
    return new MediaViewModel(context, mediaRepository, downloadJobRepository, urlProvider, encryptedSessionManager);
  }
}
