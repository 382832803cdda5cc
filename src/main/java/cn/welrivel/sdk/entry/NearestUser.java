/*
 * An immutable pair of name and password whose equality and hash come from both values.
 */
package cn.welrivel.sdk.entry;

/**
 * 最近登录的用户, 用户名和密码相同即视为同一个
 */
public class NearestUser {
	private String name;
	private String password;

	public NearestUser(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NearestUser)) {
			return false;
		}
		NearestUser other = (NearestUser) o;
		// String.valueOf maps null to "null", so two null names are equal, and a null name also
		// equals the literal name "null".
		return String.valueOf(name).equals(String.valueOf(other.name))
				&& String.valueOf(password).equals(String.valueOf(other.password));
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode() * 31 + String.valueOf(password).hashCode();
	}
}
