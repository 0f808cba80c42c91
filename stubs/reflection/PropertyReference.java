// Stand-in for the Kotlin property reference of a delegated property: a kotlin.jvm.internal.MutablePropertyReference0Impl.
package reflection;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

public class PropertyReference extends MutablePropertyReference0Impl implements properties.KProperty {
    public PropertyReference(Object receiver, Class<?> owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
