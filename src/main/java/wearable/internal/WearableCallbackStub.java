/*
 * Turns incoming binder transactions into calls on WearableCallbacks. zza switches on the
 * transaction code, builds the single argument for that code from the data parcel with the
 * matching CREATOR, calls zzc.zzb on data, and then calls one handler. Known codes end with
 * writeNoException on the reply and return true. Any other code returns false without writing to
 * the reply. The handler methods are left to subclasses.
 */
package wearable.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.wearable.zzb;
import com.google.android.gms.internal.wearable.zzc;

/**
 * Being abstract, it implements only the dispatch and leaves every WearableCallbacks method
 * abstract for subclasses to supply.
 */
public abstract class WearableCallbackStub extends zzb implements WearableCallbacks {
    public WearableCallbackStub() {
        // Passes the fully qualified callback interface name, under its gms package rather than
        // this one, to the superclass.
        super("com.google.android.gms.wearable.internal.IWearableCallbacks");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) {
        // Codes are not contiguous: 0, 1, 21, 24, 25, 31 to 33, 44, 45, negatives and anything
        // above 48 have no case and fall to default.
        switch (code) {
            case 2:
                // Every case repeats three steps: build the argument with a CREATOR, call zzc.zzb
                // on data, then dispatch. The cast must name the type that the CREATOR builds, so
                // a new case has to pair them correctly.
                ConnectionConfigParcel connectionConfigParcel = (ConnectionConfigParcel) zzc.zza(data, ConnectionConfigParcel.CREATOR);
                // Called after the argument is built and before the handler runs, in the same
                // position in every case.
                zzc.zzb(data);
                onConnectionConfigChanged(connectionConfigParcel);
                break;
            case 3:
                OperationStatus operationStatus = (OperationStatus) zzc.zza(data, OperationStatus.CREATOR);
                zzc.zzb(data);
                onOperationStatus(operationStatus);
                break;
            case 4:
                DataItemEvent dataItemEvent = (DataItemEvent) zzc.zza(data, DataItemEvent.CREATOR);
                zzc.zzb(data);
                onDataItemChanged(dataItemEvent);
                break;
            case 5:
                // Code 5 is the only case whose argument is a DataHolder from the common data
                // library, not a type from this package.
                DataHolder dataHolder = (DataHolder) zzc.zza(data, DataHolder.CREATOR);
                zzc.zzb(data);
                onDataChanged(dataHolder);
                break;
            case 6:
                MessageEventParcel messageEvent = (MessageEventParcel) zzc.zza(data, MessageEventParcel.CREATOR);
                zzc.zzb(data);
                onMessageReceived(messageEvent);
                break;
            case 7:
                PeerConnectedEvent peerConnectedEvent = (PeerConnectedEvent) zzc.zza(data, PeerConnectedEvent.CREATOR);
                zzc.zzb(data);
                onPeerConnected(peerConnectedEvent);
                break;
            case 8:
                PeerDisconnectEvent peerDisconnectEvent = (PeerDisconnectEvent) zzc.zza(data, PeerDisconnectEvent.CREATOR);
                zzc.zzb(data);
                onPeerDisconnected(peerDisconnectEvent);
                break;
            case 9:
                ChannelClosedEvent channelClosedEvent = (ChannelClosedEvent) zzc.zza(data, ChannelClosedEvent.CREATOR);
                zzc.zzb(data);
                onChannelClosed(channelClosedEvent);
                break;
            case 10:
                CapabilityEvent capabilityEvent = (CapabilityEvent) zzc.zza(data, CapabilityEvent.CREATOR);
                zzc.zzb(data);
                onCapabilityChanged(capabilityEvent);
                break;
            case 11:
                // Code 11 decodes the platform Status type with Status.CREATOR.
                Status status = (Status) zzc.zza(data, Status.CREATOR);
                zzc.zzb(data);
                onStatus(status);
                break;
            case 12:
                NodeListing nodeListing = (NodeListing) zzc.zza(data, NodeListing.CREATOR);
                zzc.zzb(data);
                onNodeListed(nodeListing);
                break;
            case 13:
                ChannelOutputEvent channelOutputEvent = (ChannelOutputEvent) zzc.zza(data, ChannelOutputEvent.CREATOR);
                zzc.zzb(data);
                onChannelOutputReady(channelOutputEvent);
                break;
            case 14:
                NodesChangeEvent nodesChangeEvent = (NodesChangeEvent) zzc.zza(data, NodesChangeEvent.CREATOR);
                zzc.zzb(data);
                onNodesChanged(nodesChangeEvent);
                break;
            case 15:
                // Codes 15 and 16 both decode an AssetRequest; only the handler differs,
                // onAssetRequested here and onAssetCompleted for 16.
                AssetRequest assetRequest = (AssetRequest) zzc.zza(data, AssetRequest.CREATOR);
                zzc.zzb(data);
                onAssetRequested(assetRequest);
                break;
            case 16:
                AssetRequest assetRequest2 = (AssetRequest) zzc.zza(data, AssetRequest.CREATOR);
                zzc.zzb(data);
                onAssetCompleted(assetRequest2);
                break;
            case 17:
                SignalEvent signalEvent = (SignalEvent) zzc.zza(data, SignalEvent.CREATOR);
                zzc.zzb(data);
                onSignal(signalEvent);
                break;
            case 18:
                SessionEvent sessionEvent = (SessionEvent) zzc.zza(data, SessionEvent.CREATOR);
                zzc.zzb(data);
                onSessionOpened(sessionEvent);
                break;
            case 19:
                ChannelOpenEvent channelOpenEvent = (ChannelOpenEvent) zzc.zza(data, ChannelOpenEvent.CREATOR);
                zzc.zzb(data);
                onChannelOpened(channelOpenEvent);
                break;
            case 20:
                LinkEvent linkEvent = (LinkEvent) zzc.zza(data, LinkEvent.CREATOR);
                zzc.zzb(data);
                onLinkChanged(linkEvent);
                break;
            case 22:
                // Code 22 follows 20 directly, because 21 has no case.
                RelayRequest relayRequest = (RelayRequest) zzc.zza(data, RelayRequest.CREATOR);
                zzc.zzb(data);
                onRelayed(relayRequest);
                break;
            case 23:
                NotificationEvent notificationEvent = (NotificationEvent) zzc.zza(data, NotificationEvent.CREATOR);
                zzc.zzb(data);
                onNotification(notificationEvent);
                break;
            case 26:
                TransferEvent transferEvent = (TransferEvent) zzc.zza(data, TransferEvent.CREATOR);
                zzc.zzb(data);
                onTransfer(transferEvent);
                break;
            case 27:
                BroadcastEvent broadcastEvent = (BroadcastEvent) zzc.zza(data, BroadcastEvent.CREATOR);
                zzc.zzb(data);
                onBroadcast(broadcastEvent);
                break;
            case 28:
                ItemSentEvent itemSentEvent = (ItemSentEvent) zzc.zza(data, ItemSentEvent.CREATOR);
                zzc.zzb(data);
                onItemSent(itemSentEvent);
                break;
            case 29:
                HeartbeatEvent heartbeatEvent = (HeartbeatEvent) zzc.zza(data, HeartbeatEvent.CREATOR);
                zzc.zzb(data);
                onHeartbeat(heartbeatEvent);
                break;
            case 30:
                StatusUpdateEvent statusUpdateEvent = (StatusUpdateEvent) zzc.zza(data, StatusUpdateEvent.CREATOR);
                zzc.zzb(data);
                onStatusUpdated(statusUpdateEvent);
                break;
            case 34:
                PairingEvent pairingEvent = (PairingEvent) zzc.zza(data, PairingEvent.CREATOR);
                zzc.zzb(data);
                onPairingChanged(pairingEvent);
                break;
            case 35:
                RequestResult requestResult = (RequestResult) zzc.zza(data, RequestResult.CREATOR);
                zzc.zzb(data);
                onRequestResult(requestResult);
                break;
            case 36:
                // Code 36 is read with IntStringPair.CREATOR, so its fields are code from id 2 and
                // message from id 3, as IntStringPairCreator reads them.
                IntStringPair intStringPair = (IntStringPair) zzc.zza(data, IntStringPair.CREATOR);
                zzc.zzb(data);
                onPairUpdated(intStringPair);
                break;
            case 37:
                CodeMessage codeMessage = (CodeMessage) zzc.zza(data, CodeMessage.CREATOR);
                zzc.zzb(data);
                onCodeMessageReceived(codeMessage);
                break;
            case 38:
                SubscriptionRequest subscriptionRequest = (SubscriptionRequest) zzc.zza(data, SubscriptionRequest.CREATOR);
                zzc.zzb(data);
                onSubscribed(subscriptionRequest);
                break;
            case 39:
                UnsubscribeRequest unsubscribeRequest = (UnsubscribeRequest) zzc.zza(data, UnsubscribeRequest.CREATOR);
                zzc.zzb(data);
                onUnsubscribed(unsubscribeRequest);
                break;
            case 40:
                NodeStatus nodeStatus = (NodeStatus) zzc.zza(data, NodeStatus.CREATOR);
                zzc.zzb(data);
                onNodeStatus(nodeStatus);
                break;
            case 41:
                DeviceInfo deviceInfo = (DeviceInfo) zzc.zza(data, DeviceInfo.CREATOR);
                zzc.zzb(data);
                onDeviceInfo(deviceInfo);
                break;
            case 42:
                AuthRequest authRequest = (AuthRequest) zzc.zza(data, AuthRequest.CREATOR);
                zzc.zzb(data);
                onAuthRequested(authRequest);
                break;
            case 43:
                DisconnectEvent disconnectEvent = (DisconnectEvent) zzc.zza(data, DisconnectEvent.CREATOR);
                zzc.zzb(data);
                onDisconnected(disconnectEvent);
                break;
            case 46:
                // Code 46 builds an IntBooleanPair, whose writer puts code in field 1 and flag in
                // field 2.
                IntBooleanPair intBooleanPair = (IntBooleanPair) zzc.zza(data, IntBooleanPair.CREATOR);
                zzc.zzb(data);
                onFlagChanged(intBooleanPair);
                break;
            case 47:
                MessageSentEvent messageSentEvent = (MessageSentEvent) zzc.zza(data, MessageSentEvent.CREATOR);
                zzc.zzb(data);
                onMessageSent(messageSentEvent);
                break;
            case 48:
                // Code 48 is the highest code handled; anything larger reaches default.
                LogEvent logEvent = (LogEvent) zzc.zza(data, LogEvent.CREATOR);
                zzc.zzb(data);
                onLogEvent(logEvent);
                break;
            // Returns before writeNoException, so nothing is written to reply and the caller is
            // told that this stub did not handle the code.
            default:
                return false;
        }
        // Reached only after a handler returns normally; an exception thrown by a handler
        // propagates out of zza and skips this write.
        reply.writeNoException();
        // True tells the binder layer that the code was recognised and handled.
        return true;
    }
}
