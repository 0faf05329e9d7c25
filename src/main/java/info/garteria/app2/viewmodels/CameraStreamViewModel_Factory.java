/*
 * Creates CameraStreamViewModel objects from a Context and a LiveTvRepository. Both providers are
 * stored at construction; every get call resolves them, Context first, and passes the two values
 * to newInstance in constructor order.
 */
package info.garteria.app2.viewmodels;

import android.content.Context;

import dagger.internal.Factory;

import info.garteria.app2.repository.LiveTvRepository;

import javax.inject.Provider;

public final class CameraStreamViewModel_Factory implements Factory<CameraStreamViewModel> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the LiveTvRepository given to each new view model.
   */
  private final Provider<LiveTvRepository> liveTvRepositoryProvider;

  public CameraStreamViewModel_Factory(Provider<Context> contextProvider,
      Provider<LiveTvRepository> liveTvRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.liveTvRepositoryProvider = liveTvRepositoryProvider;
  }

  @Override
  public CameraStreamViewModel get() {
    return newInstance(contextProvider.get(), liveTvRepositoryProvider.get());
  }

  public static CameraStreamViewModel_Factory create(Provider<Context> contextProvider,
      Provider<LiveTvRepository> liveTvRepositoryProvider) {
    return new CameraStreamViewModel_Factory(contextProvider, liveTvRepositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold both dependencies, bypassing the
   * providers.
   */
  public static CameraStreamViewModel newInstance(Context context,
      LiveTvRepository liveTvRepository) {
    return new CameraStreamViewModel(context, liveTvRepository);
  }
}
