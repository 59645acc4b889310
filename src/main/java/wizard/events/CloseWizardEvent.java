/*
 * Payload-free start-activity event; the private constructor leaves INSTANCE as its only instance.
 */
package wizard.events;

public final class CloseWizardEvent extends StartActivityEventData {

    public static final CloseWizardEvent INSTANCE = new CloseWizardEvent();

    private CloseWizardEvent() {
        super();
    }

}
