/*
 * Declares one void method that takes a MainActivity; the interface has no other members.
 */
package info.garteria.app2;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
