/*
 * Encodes and decodes length-prefixed JSON frames for a socket protocol. Subclasses set type and
 * supply their content through toJson, and toBytes prepends a six-byte header to the UTF-8 JSON
 * text. On the receiving side, frameLength tells whether a buffer already holds a whole frame and
 * how long it is. parse then reads the type code, decodes the body and builds the matching
 * subclass from its JSON string. An optional listener registered with setAck is called through
 * notifyListener with a success flag for this message.
 */
package com.norvinor.protocol;

import com.norvinor.d.tcp.AddFriendPacket;
import com.norvinor.d.tcp.AddFriendResponse;
import com.norvinor.d.tcp.AnswerFriendPacket;
import com.norvinor.d.tcp.AnswerFriendResponse;
import com.norvinor.d.tcp.AuthResponse;
import com.norvinor.d.tcp.DelFriendRequest;
import com.norvinor.d.tcp.DelFriendResponse;
import com.norvinor.d.tcp.GroupChatAddExtRequest;
import com.norvinor.d.tcp.GroupChatAddExtResponse;
import com.norvinor.d.tcp.GroupChatAddRequest;
import com.norvinor.d.tcp.GroupChatAddResponse;
import com.norvinor.d.tcp.GroupChatDelRequest;
import com.norvinor.d.tcp.GroupChatDelResponse;
import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.GroupChatMessageAckS2C;
import com.norvinor.d.tcp.GroupChatSync;
import com.norvinor.d.tcp.KickoffPacket;
import com.norvinor.d.tcp.MessageAckS2C;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.PingPacket;
import com.norvinor.d.tcp.RecommendFriendPacket;
import com.norvinor.d.tcp.SyncTimeResponse;
import com.norvinor.d.tcp.UpdateGroupNameResponse;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SocketMessage extends ServerMessage {
	
	/**
	 * Subclasses must set this before toBytes or toString, which both dereference it.
	 */
	protected PacketType type;
	private MessageListener listener = null;
	
	/**
	 * 6个字节head + json
	 */
	public byte[] toBytes() {
		String jsonStr = null;
        byte[] content = null;
        // Starts empty so a JSON or encoding failure yields a zero-length array rather than null.
        byte[] frame = new byte[0];
        try {
            JSONObject j = toJson();
            jsonStr = j.toString();
            content = jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        	Logger.error("ServerSockMessage", "cannot convert string ");
        } catch (JSONException e) {
        	Logger.error("ServerSockMessage", "cannot create jsonobject ");
		}
        
		if(content != null) {
	        int len = content.length;
	        // Six header bytes plus the body, so a 300-byte body gives a 306-byte frame.
	        ByteBuffer buffer = ByteBuffer.allocate(len + 6);
	        buffer.put(type.getCode());
	        // The body length is written big-endian in four bytes, matching positions 2 to 5 that
	        // frameLength reads back; for 300 these are 00 00 01 2C.
	        buffer.put((byte) ((len >> 24) & 0xff));
	        buffer.put((byte) ((len >> 16) & 0xff));
	        buffer.put((byte) ((len >> 8) & 0xff));
	        buffer.put((byte) ((len) & 0xff));
	        buffer.put(content);
	        frame = buffer.array();
		}
        return frame;
	}
	
	abstract protected JSONObject toJson() throws JSONException;
	
	// 只解析sock相关消息
	public static SocketMessage parse(byte[] content, int length) {
        SocketMessage message = null;
        // length counts the header too, so it must cover the six header bytes and fit inside
        // content; otherwise null is returned.
        if(content == null || length < 6 || length > content.length) {
        	Logger.error("ServerSockMessage", "invalid frame length " + length);
        	return null;
        }
        byte[] body = new byte[length - 6];
        System.arraycopy(content, 6, body, 0, length - 6);
        String jsonstr = null;
        
        try {
        	jsonstr = new String(body, "UTF-8");
        	// The type is taken from the leading header bytes; an unknown code logs the first two
        	// bytes and returns null.
        	PacketType msgType = PacketType.fromCode(content);
        	if(msgType == null) {
        		Logger.error("ServerSockMessage", "unknown message type " + CommonUtils.byteToHex(content[0]) + " " + CommonUtils.byteToHex(content[1]));
        		return null;
        	}
	        switch(msgType) {
	        case TCP_AUTH_RESPONSE:
	        	message = new AuthResponse(jsonstr);
	        	break;
	        case TCP_PING:
	        	message = new PingPacket(jsonstr);
	        	break;
	        case TCP_KICKOFF:
	        	message = new KickoffPacket(jsonstr);
	        	break;
	        case TCP_SYNC_TIME_RESPONSE:
	        	message = new SyncTimeResponse(jsonstr);
	        	break;
		case TCP_MESSAGE:
			message = new MessagePacket(jsonstr);
			break;
		case TCP_MESSAGE_ACK_S2C:
			message = new MessageAckS2C(jsonstr);
			break;
		case TCP_GROUPCHAT_MESSAGE:
			message = new GroupChatMessage(jsonstr);
			break;
		case TCP_GROUPCHAT_MESSAGE_ACK_S2C:
			message = new GroupChatMessageAckS2C(jsonstr);
			break;
		case TCP_GROUPCHAT_ADD:
			message = new GroupChatAddRequest(jsonstr);
			break;
		case TCP_GROUPCHAT_ADD_RESPONSE:
			message = new GroupChatAddResponse(jsonstr);
			break;
		case TCP_GROUPCHAT_DEL:
			message = new GroupChatDelRequest(jsonstr);
			break;
		case TCP_GROUPCHAT_DEL_RESPONSE:
			message = new GroupChatDelResponse(jsonstr);
			break;
		case TCP_GROUPCHAT_UPDATE_NAME_RESPONSE:
			message = new UpdateGroupNameResponse(jsonstr);
			break;
		case TCP_GROUPCHAT_SYNC:
			message = new GroupChatSync(jsonstr);
			break;
		case TCP_GROUPCHAT_ADD_EXT:
			message = new GroupChatAddExtRequest(jsonstr);
			break;
		case TCP_GROUPCHAT_ADD_EXT_RESPONSE:
			message = new GroupChatAddExtResponse(jsonstr);
			break;
		
		case TCP_ADD_FRIEND:
			message = new AddFriendPacket(jsonstr);
			break;
		case TCP_ADD_FRIEND_RESPONSE:
			message = new AddFriendResponse(jsonstr);
			break;
		case TCP_ANSWER_FRIEND:
			message = new AnswerFriendPacket(jsonstr);
			break;
		case TCP_ANSWER_FRIEND_RESPONSE:
			message = new AnswerFriendResponse(jsonstr);
			break;
		case TCP_DEL_FRIEND:
			message = new DelFriendRequest(jsonstr);
			break;
		case TCP_DEL_FRIEND_RESPONSE:
			message = new DelFriendResponse(jsonstr);
			break;
		case TCP_RECOMMAND_FRIEND:
			message = new RecommendFriendPacket(jsonstr);
			break;
			
		// Known types without a case here leave message null, so parse returns null for them.
		default:
			Logger.error("ServerSockMessage", "unknown message type " + msgType.name());
			break;
		}
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
        	Logger.error("ServerSockMessage", "cannot convert string ");
        } catch (JSONException e) {
			e.printStackTrace();
        	Logger.error("ServerSockMessage", "cannot create jsonobject ");
		} catch(NumberFormatException e) {
			e.printStackTrace();
			Logger.error("ServerSockMessage", "cannot create jsonobject num ex");
			Logger.error("ServerSockMessage", CommonUtils.hexDump(content, length) );
			if(jsonstr != null) Logger.error("ServerSockMessage", jsonstr);
			throw new RuntimeException("NumberFormatException " + CommonUtils.hexDump(content, length) + "\nres=" + jsonstr);
		}
        
        return message;
    }

	public PacketType getPacketType() {
		return type;
	}
	
	/**
	 * Returns the full frame size once the buffer holds the header and the whole body, and 0 while
	 * more bytes are still needed.
	 */
	public static int frameLength(byte[] buffer, int length) {
		if(length < 6)
			return 0;
		
		int len = ((buffer[2] & 0xff) << 24) + ((buffer[3] & 0xff) << 16) + ((buffer[4] & 0xff) << 8) + (buffer[5] & 0xff);

		// A set top bit in byte 2 makes the sum negative; such a length is treated like an
		// incomplete frame rather than reported as an error.
		if(len < 0)
			return 0;

		// For a header length of 300 with 250 bytes after the header, 250 < 300 gives 0; with 300
		// or more, it gives 306.
		if(length - 6 >= len)
			return len + 6;
		
		return 0;
	}
	
	@Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(type.toString());
        try {
            // If toJson fails, the result holds only the type name.
            sb.append(toJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
	
	public void setAck(MessageListener l) {
		listener = l;
	}
	
	/**
	 * Does nothing when no listener was registered through setAck.
	 */
	public void notifyListener(boolean success) {
		if(listener != null) {
			listener.onMessageStatus(this, success);
		}
	}

}
