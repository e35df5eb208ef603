package backend;

/**
 * Stand-in for the task data service: the actions a task of a line of business allows. An
 * optionless task whose name ends in "-HOLD" can only be resumed; any other optionless task can be
 * completed or rescheduled; tasks of other lines of business have no actions here.
 */
public class UPIDataService implements StubServer.Backend {

    @Override
    public String reply(String operation, StubServer.Request request) {
        if ("getTaskActions".equals(operation)) {
            String task = String.valueOf(request.text("taskName")).toUpperCase();
            String actions = "";
            if ("OPTIONLESS".equalsIgnoreCase(request.text("lineOfBusiness"))) {
                actions = task.endsWith("-HOLD") ? "<Actions>Resume</Actions>" : "<Actions>Complete</Actions><Actions>Reschedule</Actions>";
            }
            return StubServer.envelope("<getTaskActionsResponse><return><TaskName>" + StubServer.xml(request.text("taskName")) + "</TaskName>"
                    + actions + "</return></getTaskActionsResponse>");
        }
        throw new IllegalArgumentException("Unknown operation " + operation);
    }
}
