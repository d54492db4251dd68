package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;

/**
 * GetLeaderboardScores whose response is left unparsed in the communication.
 */
public class RawGetLeaderboardScores extends GetLeaderboardScores {
    public GetSocialCommunication communication;

    @Override
    public void execute() {
        communication = request();
        sendRaw(communication);
    }
}
