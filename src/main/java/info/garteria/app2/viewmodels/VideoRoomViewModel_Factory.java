/*
 * Builds VideoRoomViewModel for Dagger from one VideoRoomRepository provider: create() stores it,
 * and get() fetches the repository on each call and passes it to newInstance, which runs the
 * constructor.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.VideoRoomRepository;

import javax.inject.Provider;

public final class VideoRoomViewModel_Factory implements Factory<VideoRoomViewModel> {
  private final Provider<VideoRoomRepository> repositoryProvider;

  public VideoRoomViewModel_Factory(Provider<VideoRoomRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public VideoRoomViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static VideoRoomViewModel_Factory create(
      Provider<VideoRoomRepository> repositoryProvider) {
    return new VideoRoomViewModel_Factory(repositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository; no provider is consulted.
   */
  public static VideoRoomViewModel newInstance(VideoRoomRepository repository) {
    return new VideoRoomViewModel(repository);
  }
}
