// Stand-in for kotlin.properties.ObservableProperty, whose held value the callers read and write directly.
package delegates;

public class ObservableProperty {
    public Object value;
}
