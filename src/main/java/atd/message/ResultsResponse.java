/*
 * Builds a results response from a JSON object, reading the ACS counter, the challenge completion
 * indicator and the transaction status on top of the fields the superclass reads. The indicator is
 * parsed before the status and extension because both reads depend on it. Getters then expose the
 * parsed values until clear() resets them.
 */
package atd.message;

import atd.error.InvalidMessageException;
import atd.field.MessageField;
import atd.json.JsonFields;
import atd.types.CompletionIndicator;
import atd.types.TransactionStatus;
import kotlinx.serialization.json.JsonObject;

public final class ResultsResponse extends Message {
    private int acsCounterAToS;
    private CompletionIndicator completionIndicator;
    private TransactionStatus transactionStatus;
    private MessageExtension extensionData;

    ResultsResponse(JsonObject jsonObject) throws InvalidMessageException {
        super(jsonObject);
        // The field value is cast to Integer and unboxed to an int.
        this.acsCounterAToS = ((Integer) JsonFields.integerField(jsonObject,
                MessageField.ACS_COUNTER_A_TO_S).getValue()).intValue();
        this.completionIndicator = CompletionIndicator.fromValue(
                (String) JsonFields.stringField(jsonObject,
                        MessageField.CHALLENGE_COMPLETION_INDICATOR)
                        .getValue(), MessageField.CHALLENGE_COMPLETION_INDICATOR);
        // The completion indicator decides how the transaction status is read and whether extensions are present.
        this.transactionStatus = TransactionStatus.fromValue(this.completionIndicator.isCompleted() ?
                (String) JsonFields.stringField(jsonObject, MessageField.TRANSACTION_STATUS)
                        .getValue() : (String) JsonFields
                .conditionalStringField(jsonObject, MessageField.TRANSACTION_STATUS)
                .getValue());
        // Extensions are parsed only for a completed challenge, so getExtension returns null
        // otherwise.
        this.extensionData = this.completionIndicator.isCompleted() ? MessageExtension.fromJson(jsonObject) : null;
    }

    public final int getAcsCounterAToS() {
        return this.acsCounterAToS;
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final void clear() {
        super.clear();
        this.acsCounterAToS = 0;
        this.completionIndicator = null;
        this.transactionStatus = null;
        // The null check covers an uncompleted challenge and a repeated clear().
        if (this.extensionData != null) {
            this.extensionData.clear();
            this.extensionData = null;
        }
    }

    public final String getTransactionStatus() {
        // Dereferences the parsed status, so it relies on clear() not having run.
        return this.transactionStatus.getValue();
    }

    public final boolean isCompletionIndicator() {
        return this.completionIndicator.toBoolean();
    }

    public final MessageExtension getExtension() {
        return this.extensionData;
    }

    @Override final String readString(JsonObject jsonObject, MessageField field) {
        // Reads through the optional-field accessor.
        return (String) JsonFields.optionalStringField(jsonObject, field).getValue();
    }
}
