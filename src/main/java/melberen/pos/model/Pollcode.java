/*
 * Plain holder for a poll code and its id, with getters and setters that keep the fields'
 * underscore names.
 */
package melberen.pos.model;

public class Pollcode {
	private String poll_code;
	private String poll_code_id;

	public String getPoll_code_id() {
		return poll_code_id;
	}

	public void setPoll_code_id(String poll_code_id) {
		this.poll_code_id = poll_code_id;
	}

	public String getPoll_code() {
		return poll_code;
	}

	public void setPoll_code(String poll_code) {
		this.poll_code = poll_code;
	}
}
