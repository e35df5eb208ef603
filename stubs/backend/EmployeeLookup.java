package backend;

/**
 * Stand-in for the employee lookup web service: the RACF id of a teamnet id.
 */
public class EmployeeLookup implements StubServer.Backend {

    @Override
    public String reply(String operation, StubServer.Request request) {
        String teamnetId = request.text("teamnetId");
        boolean known = teamnetId != null && !teamnetId.isEmpty() && !"null".equals(teamnetId);
        return StubServer.envelope("<searchByTeamnetIdResponse><return>"
                + "<ReturnCode>" + (known ? "0000" : "500") + "</ReturnCode>"
                + (known ? "<RacfIds>R" + StubServer.xml(teamnetId) + "</RacfIds>" : "")
                + "</return></searchByTeamnetIdResponse>");
    }
}
