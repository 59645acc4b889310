package app.atar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.state.SensorStreams;

/**
 * Base fragment that gives access to analytics
 */
@SuppressWarnings("Java/NullabilityFieldInitializedInCtor")
public abstract class BaseAtarFragment extends Fragment {
    /**
     * All subclasses share the single analytics instance.
     */
    protected SensorStreams analytics = SensorStreams.INSTANCE;
    /**
     * Basic shortcut to track interactions
     */
    public void trackInteraction(String interaction){
        this.analytics.getEvents().onNext(interaction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses supply only the layout id; inflation is not attached to the container.
        return inflater.inflate(this.layoutResource(), container, false);
    }

    /**
     * All subclasses must define a layout
     * @return the layout id
     */
    protected abstract int layoutResource();
}
