/*
 * Keeps one Spring JdbcTemplate per data-source key, next to DynamicDataSource. Keys loaded there
 * are pushed in through addTargetJdbcTemplates(String, DataSource). A key asked for here but not
 * yet cached is resolved through DynamicDataSource.getDataSourceByKey. The key "dataSource" gives
 * the default template set by setDefaultJdbcTemplate, and targetJdbcTemplates must be injected as
 * a mutable map.
 */
package cn.torlezo.dynamicdatasource;

import cn.torlezo.util.StrUtil;

import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 
 * 功能描述：动态数据源Jdbc模板 
 */
public class DynamicJdbcTemplate implements InitializingBean {

    private final Log logger = LogFactory.getLog(DynamicJdbcTemplate.class);
    
    @Resource(name = "dynamicDataSource")
    private DynamicDataSource dynamicDataSource;
    
    /**
     * Key to JdbcTemplate, mutated in place by each addition.
     */
    private Map<Object, Object> targetJdbcTemplates;
    
    private DataSource defaultDataSource;
    
    private JdbcTemplate defaultJdbcTemplate;
	
    public void setTargetJdbcTemplates(Map<Object, Object> targetJdbcTemplates) {
		this.targetJdbcTemplates = targetJdbcTemplates;
	}
    
    public void setDefaultJdbcTemplate(JdbcTemplate defaultJdbcTemplate) {
		this.defaultJdbcTemplate = defaultJdbcTemplate;
		defaultDataSource = defaultJdbcTemplate.getDataSource();
	}

    /**
     * The re-run of afterPropertiesSet only repeats the non-null check, and any exception from it
     * is printed rather than thrown.
     */
    private void addTargetJdbcTemplates(String key, JdbcTemplate jdbcTemplate) {
    	targetJdbcTemplates.put(key, jdbcTemplate);
    	setTargetJdbcTemplates(targetJdbcTemplates);
    	try {
			afterPropertiesSet();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /* (non-Javadoc)
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
	public void afterPropertiesSet() throws Exception {
		if (targetJdbcTemplates == null) {
			throw new IllegalArgumentException("Property 'targetJdbcTemplates' is required");
		}
	}
	
    private JdbcTemplate createJdbcTemplate(DataSource dataSource, boolean lazyInit) {
		return new JdbcTemplate(dataSource, lazyInit);
	}
    
    private JdbcTemplate createJdbcTemplate(DataSource dataSource) {
    	return new JdbcTemplate(dataSource);
    }
    
    private JdbcTemplate createJdbcTemplate(String key) {
    	DataSource dataSource = dynamicDataSource.getDataSourceByKey(key);
    	return createJdbcTemplate(dataSource);
    }
    
    private JdbcTemplate selectJdbcTemplate(String jdbcTemplateKey) {
    	if(StrUtil.isEmpty(jdbcTemplateKey) || jdbcTemplateKey.trim().equals("dataSource")) {
    		return defaultJdbcTemplate;
    	}else {
	    	Object jdbcObj = targetJdbcTemplates.get(jdbcTemplateKey);
	    	if(jdbcObj != null) {
	    		return (JdbcTemplate) jdbcObj;
	    	}else {
	    		// For a key not yet loaded, getDataSourceByKey runs
	    		// DynamicDataSource.selectDataSource, which already adds a template for the key
	    		// through the public addTargetJdbcTemplates; the template created here then
	    		// replaces it.
	    		JdbcTemplate jdbcTemplate = createJdbcTemplate(jdbcTemplateKey);
	    		if(jdbcTemplate != null) {
	    			addTargetJdbcTemplates(jdbcTemplateKey, jdbcTemplate);
	    		}
	    		return jdbcTemplate;
	    	}
    	}
    }
    
    /**
     * A JdbcTemplate passes through unchanged and a String is treated as a key; anything else,
     * null included, is logged and rejected with IllegalArgumentException.
     */
    public JdbcTemplate resolveSpecifiedJdbcTemplate(Object jdbcTemplate) {
		if (jdbcTemplate instanceof JdbcTemplate) {
			return (JdbcTemplate) jdbcTemplate;
		}
		else if (jdbcTemplate instanceof String) {
			return selectJdbcTemplate((String) jdbcTemplate);
		}
		else {
			logger.error("Illegal Jdbc Template value - only [org.springframework.jdbc.core.JdbcTemplate] and String supported: "+ jdbcTemplate);
			
			throw new IllegalArgumentException(
					"Illegal Jdbc Template value - only [org.springframework.jdbc.core.JdbcTemplate] and String supported: " + jdbcTemplate);
		}
	}
    
    // create JdbcTemplate from dataSource
    public void addTargetJdbcTemplates(String key, DataSource dataSource) {
    	JdbcTemplate jdbcTemplate = createJdbcTemplate(dataSource);
    	addTargetJdbcTemplates(key, jdbcTemplate);
    }
    
    // get JdbcTemplate from key
    public JdbcTemplate getJdbcTemplateByKey(String key) {
    	JdbcTemplate jdbcTemplate = selectJdbcTemplate(key);
    	// Null can arise only on the default-key path when setDefaultJdbcTemplate was never
    	// called; cached and newly created templates are non-null.
    	if (jdbcTemplate == null) {
    		logger.error("Cannot determine target JdbcTemplate for lookup key [" + key + "]");
    		throw new IllegalStateException("Cannot determine target JdbcTemplate for lookup key [" + key + "]");
    	}else {
    		return jdbcTemplate;
    	}
    }
}
