/*
 * Passes an operation's status and payload to a ResultSink and, when the status code is nonzero,
 * cancels every task in the supplied list.
 */
package wearable.internal;

import java.util.List;
import java.util.concurrent.FutureTask;

import result.ResultSink;

public final class TaskCancelCallback extends WearableCallbackBase {
    public final List tasks;

    public TaskCancelCallback(ResultSink resultSink, List list) {
        super(resultSink);
        this.tasks = list;
    }

    @Override // wearable.internal.WearableCallbacks
    public final void onOperationStatus(OperationStatus operationStatus) {
        deliverResult(new StatusResult(StatusCodes.toStatus(operationStatus.statusCode), operationStatus.payload));
        // Runs after the result has been delivered, only for nonzero codes; the true argument lets
        // running tasks be interrupted.
        if (operationStatus.statusCode != 0) {
            for (FutureTask futureTask : (List<FutureTask>) this.tasks) {
                futureTask.cancel(true);
            }
        }
    }
}
