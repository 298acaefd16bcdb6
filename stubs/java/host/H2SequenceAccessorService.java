package host;

import javax.sql.DataSource;

import org.kuali.rice.kns.bo.BusinessObject;
import org.kuali.rice.kns.service.SequenceAccessorService;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for Rice's sequenceAccessorService: the next value of a sequence of the host's H2
 * database.
 */
public class H2SequenceAccessorService implements SequenceAccessorService {

	private final JdbcTemplate jdbcTemplate;

	public H2SequenceAccessorService(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public Long getNextAvailableSequenceNumber(String sequenceName) {
		if (!sequenceName.matches("[A-Za-z0-9_.]+")) {
			throw new IllegalArgumentException("Not a sequence name: " + sequenceName);
		}
		return Long.valueOf(jdbcTemplate.queryForLong("select next value for " + sequenceName));
	}

	/**
	 * This stub ignores the class; Rice's service uses it to find the sequence's data source.
	 */
	public Long getNextAvailableSequenceNumber(String sequenceName, Class<? extends BusinessObject> clazz) {
		return getNextAvailableSequenceNumber(sequenceName);
	}
}
