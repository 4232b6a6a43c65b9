package app.contract;

/**
 * The graph's builder of a child component: Hilt's own builder, through which Hilt's component
 * managers build the component.
 */
public interface ServiceComponentBuilder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
}
