/*
 * Supplies the Dagger component with the VideoRoomApiService that VideoRoomModule creates from a
 * Retrofit instance.
 */
package info.garteria.app2.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import info.garteria.app2.network.VideoRoomApiService;

/**
 * Calls VideoRoomModule.provideVideoRoomApiService for the Dagger component.
 */
@DaggerGenerated
public final class VideoRoomModule_ProvideVideoRoomApiServiceFactory {
  private VideoRoomModule_ProvideVideoRoomApiServiceFactory() {
  }

  /**
   * A null service from the module throws NullPointerException instead of being injected.
   */
  public static VideoRoomApiService provideVideoRoomApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(VideoRoomModule.INSTANCE.provideVideoRoomApiService(retrofit));
  }
}
