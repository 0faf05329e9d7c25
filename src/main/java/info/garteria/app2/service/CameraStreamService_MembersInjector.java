/*
 * Fills the liveTvRepository field of an already constructed CameraStreamService. injectMembers
 * takes one LiveTvRepository from the provider and hands it to the static setter, which writes the
 * field directly. The field therefore cannot be private.
 */
package info.garteria.app2.service;

import dagger.MembersInjector;

import info.garteria.app2.repository.LiveTvRepository;

import javax.inject.Provider;

public final class CameraStreamService_MembersInjector implements MembersInjector<CameraStreamService> {
  private final Provider<LiveTvRepository> liveTvRepositoryProvider;

  public CameraStreamService_MembersInjector(Provider<LiveTvRepository> liveTvRepositoryProvider) {
    this.liveTvRepositoryProvider = liveTvRepositoryProvider;
  }

  public static MembersInjector<CameraStreamService> create(
      Provider<LiveTvRepository> liveTvRepositoryProvider) {
    return new CameraStreamService_MembersInjector(liveTvRepositoryProvider);
  }

  @Override
  public void injectMembers(CameraStreamService instance) {
    // The provider is asked on every injection, so whether services share one repository depends
    // on how that provider is bound.
    injectLiveTvRepository(instance, liveTvRepositoryProvider.get());
  }

  public static void injectLiveTvRepository(CameraStreamService instance,
      LiveTvRepository liveTvRepository) {
    instance.liveTvRepository = liveTvRepository;
  }
}
