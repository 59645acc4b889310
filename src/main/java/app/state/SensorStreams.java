/*
 * Process-wide holder, reached through INSTANCE, of the reactive streams shared between sensor
 * producers and their consumers. The BehaviorSubjects replay their latest value to each new
 * subscriber, while the PublishSubjects deliver only items emitted after subscribing.
 * OrientationTracker feeds the orientation, accuracy and direction streams.
 */
package app.state;

import android.location.Location;

import app.sky.Orientation;
import app.sky.DisplayRotation;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import org.jetbrains.annotations.NotNull;

import shared.lib.base.navigation.NavigationBus;

public final class SensorStreams
{
	private SensorStreams()
	{
	}

	public static final SensorStreams INSTANCE = new SensorStreams();

	private final BehaviorSubject<Boolean> enabled = BehaviorSubject.create();

	@NotNull
	public final BehaviorSubject<Boolean> getEnabled()
	{
		return enabled;
	}

	/**
	 * A PublishSubject, so a late subscriber waits for the next sensor update; OrientationTracker
	 * pushes one reused Orientation object here.
	 */
	private final PublishSubject<Orientation> direction = PublishSubject.create();

	@NotNull
	public final PublishSubject<Orientation> getDirection()
	{
		return direction;
	}

	private final BehaviorSubject<Location> location = BehaviorSubject.create();

	@NotNull
	public final BehaviorSubject<Location> getLocation()
	{
		return location;
	}

	private final BehaviorSubject<DisplayRotation> orientation = BehaviorSubject.create();

	@NotNull
	public final BehaviorSubject<DisplayRotation> getOrientation()
	{
		return orientation;
	}

	private final BehaviorSubject<Integer> accuracy = BehaviorSubject.create();

	@NotNull
	public final BehaviorSubject<Integer> getAccuracy()
	{
		return accuracy;
	}

	private final PublishSubject<String> message = PublishSubject.create();

	@NotNull
	public final PublishSubject<String> getMessage()
	{
		return message;
	}

	/**
	 * Navigation URIs from the fragments ("Back", "Forward", button URIs) go to the one
	 * navigation bus the activities listen to.
	 */
	@NotNull
	public final PublishSubject<String> getEvents()
	{
		// Holds no subject of its own; returns the NavigationBus stream on each call.
		return NavigationBus.INSTANCE.getEvents();
	}
}
