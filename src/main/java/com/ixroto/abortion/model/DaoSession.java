/*
 * Builds one DAO each for MsgRecord and WatchRecordBean on a shared database, each from its own
 * copy of the config found in daoConfigMap with an identity scope of the requested type, and
 * registers them by entity class. clear empties both caches.
 */
package com.ixroto.abortion.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig msgRecordDaoConfig;
    private final DaoConfig watchRecordBeanDaoConfig;

    private final MsgRecordDao msgRecordDao;
    private final WatchRecordBeanDao watchRecordBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from altering the config held in the map; the map must
        // contain an entry for each DAO class, or get returns null and construction fails.
        msgRecordDaoConfig = daoConfigMap.get(MsgRecordDao.class).clone();
        msgRecordDaoConfig.initIdentityScope(type);

        watchRecordBeanDaoConfig = daoConfigMap.get(WatchRecordBeanDao.class).clone();
        watchRecordBeanDaoConfig.initIdentityScope(type);

        msgRecordDao = new MsgRecordDao(msgRecordDaoConfig, this);
        watchRecordBeanDao = new WatchRecordBeanDao(watchRecordBeanDaoConfig, this);

        registerDao(MsgRecord.class, msgRecordDao);
        registerDao(WatchRecordBean.class, watchRecordBeanDao);
    }
    
    /**
     * Only cached entity instances are dropped; no database rows change.
     */
    public void clear() {
        msgRecordDaoConfig.getIdentityScope().clear();
        watchRecordBeanDaoConfig.getIdentityScope().clear();
    }

    public MsgRecordDao getMsgRecordDao() {
        return msgRecordDao;
    }

    public WatchRecordBeanDao getWatchRecordBeanDao() {
        return watchRecordBeanDao;
    }

}
