/*
 * Saving clears the active flag on every row of the style's name, then inserts a row flagged by
 * the style's own activeInd, so a style not marked active leaves no active version.
 */
package host;

import java.util.List;

import javax.sql.DataSource;

import org.kuali.rice.kew.edl.bo.EDocLiteStyle;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for KEW's enStyleService (served through StandIn): EDL styles in the host table
 * KREW_STYLE_T. Saving a style makes it the one active version of its name.
 */
public class JdbcStyleService {

	private final JdbcTemplate jdbcTemplate;

	public JdbcStyleService(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public List getStyleNames() {
		return jdbcTemplate.queryForList("select NAME from KREW_STYLE_T where ACTIVE_IND = true order by NAME", String.class);
	}

	public EDocLiteStyle getStyle(String styleName) {
		List styles = jdbcTemplate.query("select * from KREW_STYLE_T where NAME = ? and ACTIVE_IND = true", new Object[] { styleName },
				new BeanPropertyRowMapper(EDocLiteStyle.class));
		return styles.isEmpty() ? null : (EDocLiteStyle) styles.get(0);
	}

	public void saveStyle(EDocLiteStyle style) {
		jdbcTemplate.update("update KREW_STYLE_T set ACTIVE_IND = false where NAME = ?", new Object[] { style.getName() });
		jdbcTemplate.update("insert into KREW_STYLE_T (EDOC_LITE_STYLE_ID, NAME, XML_CONTENT, ACTIVE_IND) values (next value for KREW_STYLE_S, ?, ?, ?)",
				new Object[] { style.getName(), style.getXmlContent(), Boolean.valueOf(Boolean.TRUE.equals(style.getActiveInd())) });
	}
}
