/*
 * Declares the hook that lets a component inject CameraStreamService fields.
 */
package info.garteria.app2.service;

public interface CameraStreamService_GeneratedInjector {
  void injectCameraStreamService(CameraStreamService cameraStreamService);
}
