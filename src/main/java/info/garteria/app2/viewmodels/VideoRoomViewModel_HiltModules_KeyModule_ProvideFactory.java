/*
 * Dagger factory for the key flag of VideoRoomViewModel; get() and provide() both forward to
 * KeyModule.provide, which returns true.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

public final class VideoRoomViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VideoRoomViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VideoRoomViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holds the lone shared factory; the JVM runs this initializer once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final VideoRoomViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VideoRoomViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
