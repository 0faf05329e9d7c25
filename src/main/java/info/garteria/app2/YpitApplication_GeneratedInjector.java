/*
 * Declares one void method that takes a YpitApplication; the interface has no other members.
 */
package info.garteria.app2;

public interface YpitApplication_GeneratedInjector {
  void injectYpitApplication(YpitApplication ypitApplication);
}
