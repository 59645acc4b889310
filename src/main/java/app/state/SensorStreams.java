package app.state;

import android.location.Location;

import app.sky.DeviceDirection;
import app.sky.DeviceOrientation;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import org.jetbrains.annotations.NotNull;

/**
 * Process-wide holder of the sensor streams; producers push into these subjects and consumers
 * subscribe to them.
 */
public final class SensorStreams
{
	private SensorStreams()
	{
	}

	public static final SensorStreams INSTANCE = new SensorStreams();

	/**
	 * Behavior subjects replay their latest value, so a late subscriber still gets the current
	 * state.
	 */
	private final BehaviorSubject<Boolean> enabled = BehaviorSubject.create();

	@NotNull
	public final BehaviorSubject<Boolean> getEnabled()
	{
		return enabled;
	}

	/**
	 * Publish subject: a subscriber sees only directions emitted after it subscribes, never a
	 * replay.
	 */
	private final PublishSubject<DeviceDirection> direction = PublishSubject.create();

	@NotNull
	public final PublishSubject<DeviceDirection> getDirection()
	{
		return direction;
	}

	private final BehaviorSubject<Location> location = BehaviorSubject.create();

	@NotNull
	public final BehaviorSubject<Location> getLocation()
	{
		return location;
	}

	private final BehaviorSubject<DeviceOrientation> orientation = BehaviorSubject.create();

	@NotNull
	public final BehaviorSubject<DeviceOrientation> getOrientation()
	{
		return orientation;
	}

	private final BehaviorSubject<Integer> accuracy = BehaviorSubject.create();

	@NotNull
	public final BehaviorSubject<Integer> getAccuracy()
	{
		return accuracy;
	}

	/**
	 * Messages are not replayed either; one sent with no subscriber is lost.
	 */
	private final PublishSubject<String> message = PublishSubject.create();

	@NotNull
	public final PublishSubject<String> getMessage()
	{
		return message;
	}
}
