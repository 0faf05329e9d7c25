/*
 * Declares an empty final class with no fields, methods or explicit constructor.
 */
package info.garteria.app2;

public final class YpitApplication_ComponentTreeDeps {
}
