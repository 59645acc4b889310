/*
 * Abstract root of start-activity events; the package-private constructor keeps subclasses inside
 * this package.
 */
package wizard.events;

public abstract class StartActivityEventData {

    StartActivityEventData() {
    }

}
