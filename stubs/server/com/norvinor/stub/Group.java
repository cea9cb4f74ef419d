package com.norvinor.stub;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One group chat as the stand-in server keeps it. Its id is digits, which no username the client
 * accepts can be, and the server never hands out an id that an account holds. Guarded by the
 * ChatServer's lock.
 */
public class Group {
	public final String id;
	public final String owner;
	public String name;
	public final Set<String> members = new LinkedHashSet<String>();

	public Group(String id, String owner, String name) {
		this.id = id;
		this.owner = owner;
		this.name = name;
		members.add(owner);
	}
}
