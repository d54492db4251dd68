package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;

/**
 * GetLeaderboardsByPage whose response is left unparsed in the communication.
 */
public class RawGetLeaderboardsByLimit extends GetLeaderboardsByPage {
    public GetSocialCommunication communication;

    @Override
    public void execute() {
        communication = request();
        sendRaw(communication);
    }
}
