/*
 * Declares the hook that lets a component inject YpitMediaService fields.
 */
package info.garteria.app2.service;

public interface YpitMediaService_GeneratedInjector {
  void injectYpitMediaService(YpitMediaService ypitMediaService);
}
