package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;

/**
 * GetLeaderboard whose response is left unparsed in the communication.
 */
public class RawGetLeaderboard extends GetLeaderboard {
    public GetSocialCommunication communication;

    @Override
    public void execute() {
        communication = request();
        sendRaw(communication);
    }
}
