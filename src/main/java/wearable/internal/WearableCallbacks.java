/*
 * Declares one handler for each event or result that the wearable callback binder can deliver.
 * Each handler takes exactly one decoded argument and returns nothing. WearableCallbackStub maps
 * each transaction code to one of these methods, so a new method here also needs a new case there.
 * Because the interface extends IInterface, implementers must also provide asBinder.
 */
package wearable.internal;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public interface WearableCallbacks extends IInterface {
    /**
     * Takes the same argument type as onAssetRequested; the stub tells the two apart only by
     * transaction code, 16 here and 15 there.
     */
    void onAssetCompleted(AssetRequest assetRequest);

    void onAssetRequested(AssetRequest assetRequest);

    void onAuthRequested(AuthRequest authRequest);

    void onBroadcast(BroadcastEvent broadcastEvent);

    void onCapabilityChanged(CapabilityEvent capabilityEvent);

    void onChannelClosed(ChannelClosedEvent channelClosedEvent);

    void onChannelOpened(ChannelOpenEvent channelOpenEvent);

    void onChannelOutputReady(ChannelOutputEvent channelOutputEvent);

    /**
     * Receives code 37, while onPairUpdated receives code 36 with an IntStringPair.
     */
    void onCodeMessageReceived(CodeMessage codeMessage);

    void onConnectionConfigChanged(ConnectionConfigParcel connectionConfigParcel);

    /**
     * Receives code 5, and is the only handler given a DataHolder.
     */
    void onDataChanged(DataHolder dataHolder);

    void onDataItemChanged(DataItemEvent dataItemEvent);

    void onDeviceInfo(DeviceInfo deviceInfo);

    void onDisconnected(DisconnectEvent disconnectEvent);

    void onFlagChanged(IntBooleanPair intBooleanPair);

    void onHeartbeat(HeartbeatEvent heartbeatEvent);

    void onItemSent(ItemSentEvent itemSentEvent);

    void onLinkChanged(LinkEvent linkEvent);

    void onLogEvent(LogEvent logEvent);

    void onMessageReceived(MessageEventParcel messageEvent);

    void onMessageSent(MessageSentEvent messageSentEvent);

    void onNodeListed(NodeListing nodeListing);

    void onNodeStatus(NodeStatus nodeStatus);

    void onNodesChanged(NodesChangeEvent nodesChangeEvent);

    void onNotification(NotificationEvent notificationEvent);

    /**
     * Receives code 3; TaskCancelCallback's version delivers the status and cancels its tasks on a
     * nonzero code.
     */
    void onOperationStatus(OperationStatus operationStatus);

    void onPairUpdated(IntStringPair intStringPair);

    void onPairingChanged(PairingEvent pairingEvent);

    void onPeerConnected(PeerConnectedEvent peerConnectedEvent);

    void onPeerDisconnected(PeerDisconnectEvent peerDisconnectEvent);

    void onRelayed(RelayRequest relayRequest);

    void onRequestResult(RequestResult requestResult);

    void onSessionOpened(SessionEvent sessionEvent);

    void onSignal(SignalEvent signalEvent);

    /**
     * Receives code 11, carrying the platform Status rather than a type from this package.
     */
    void onStatus(Status status);

    void onStatusUpdated(StatusUpdateEvent statusUpdateEvent);

    void onSubscribed(SubscriptionRequest subscriptionRequest);

    void onTransfer(TransferEvent transferEvent);

    void onUnsubscribed(UnsubscribeRequest unsubscribeRequest);
}
