/*
 * Unchecked error carrying three texts: passedMessage, which also becomes the exception message
 * and may be null, plus labelMessage and progressMessage, which must be non-null and are read back
 * through the getters.
 */
package app.modem.installation;

public final class LabeledMessageException extends RuntimeException {
    private final String passedMessage;
    private final String labelMessage;
    private final String progressMessage;

    public final String getLabelMessage() {
        return this.labelMessage;
    }

    public final String getPassedMessage() {
        return this.passedMessage;
    }

    public final String getProgressMessage() {
        return this.progressMessage;
    }

    public LabeledMessageException(String passedMessage, String labelMessage, String progressMessage) {
        super(passedMessage);
        // These reject null only after super has already run.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(labelMessage, "labelMessage");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(progressMessage, "progressMessage");

        this.passedMessage = passedMessage;
        this.labelMessage = labelMessage;
        this.progressMessage = progressMessage;
    }
}
