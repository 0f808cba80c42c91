// Stand-in for Kotlin's kotlin.reflect.KProperty.
package properties;

public interface KProperty extends kotlin.reflect.KProperty {
}
