package cip.callagent;

/**
 * The call agent module answered directly, not through its queue: SystemManager serves it as
 * CallAgentController.
 */
public interface CallAgentController extends CallQueueService
{
}
