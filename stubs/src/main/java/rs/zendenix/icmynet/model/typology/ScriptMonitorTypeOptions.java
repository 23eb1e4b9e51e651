/* Stand-in for the host application's model: the script and its options of a script monitor type (stored in the monitor type row). */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import javax.persistence.*;

@Embeddable
public class ScriptMonitorTypeOptions implements Serializable {

	private static final long serialVersionUID = 1L;

	@Transient
	private Long id;

	@Column(name = "script_name")
	private String scriptName;

	@Column(name = "script_options")
	private String options;

	public ScriptMonitorTypeOptions() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

}
