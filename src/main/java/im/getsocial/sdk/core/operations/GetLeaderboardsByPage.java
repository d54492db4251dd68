package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Leaderboard;

public class GetLeaderboardsByPage extends Operation {
    public int offset;
    public int count;
    public ResourceFactory<Leaderboard> leaderboards;

    GetSocialCommunication request() {
        return new GetSocialCommunication("leaderboards?offset=" + offset + "&count=" + count);
    }

    @Override
    public void execute() {
        send(request(), response -> leaderboards = new ResourceFactory<>(Leaderboard.class, response));
    }
}
