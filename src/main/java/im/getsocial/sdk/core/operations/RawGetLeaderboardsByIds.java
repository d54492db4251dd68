package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;

/**
 * GetLeaderboardsByIds whose response is left unparsed in the communication.
 */
public class RawGetLeaderboardsByIds extends GetLeaderboardsByIds {
    public GetSocialCommunication communication;

    @Override
    public void execute() {
        communication = request();
        sendRaw(communication);
    }
}
