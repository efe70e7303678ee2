/*
 * Keeps per-data-type record totals current by running every AdminDataCountIncrementer singleton
 * on each append. For each data type, it reads the last counted record id and asks the incrementer
 * how many records lie beyond it. It adds that amount to the stored DataRecordCount, together with
 * the new last id and the count time. doAppend is overridden, so the page-token methods of the
 * base class are never called from here and simply throw.
 */
package org.mideto.ezyplatform.admin.appender;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.time.LocalDateTime;
import java.util.List;

import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminDataRecordCountRepository;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.entity.DataRecordCount;
import org.mideto.ezyplatform.model.IncreaseDataRecordCountModel;
import org.mideto.ezyplatform.result.IdResult;
import org.mideto.ezyplatform.time.ClockProxy;

@EzySingleton
public class AdminDataCountAppender extends AdminDataAppender<
    DataRecordCount,
    DataRecordCount,
    Void> {

    private final ClockProxy clock;
    private final EzySingletonFactory singletonFactory;
    private final AdminDataRecordCountRepository dataRecordCountRepository;
    private final AdminModelToEntityConverter modelToEntityConverter;
    /**
     * Filled on first use from the singleton factory and then kept, so the incrementer list is
     * looked up once per instance.
     */
    private List<AdminDataCountIncrementer> dataCountIncrementers;

    public AdminDataCountAppender(
        ClockProxy clock,
        EzySingletonFactory singletonFactory,
        ObjectMapper objectMapper,
        AdminSettingService settingService,
        AdminDataRecordCountRepository dataRecordCountRepository,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(objectMapper, settingService);
        this.clock = clock;
        this.singletonFactory = singletonFactory;
        this.dataRecordCountRepository = dataRecordCountRepository;
        this.modelToEntityConverter = modelToEntityConverter;
    }

    @Override
    protected boolean defaultStarted() {
        return true;
    }

    protected void initDataCountIncrementers() {
        if (dataCountIncrementers != null) {
            return;
        }
        dataCountIncrementers = singletonFactory.getSingletonsOf(
            AdminDataCountIncrementer.class
        );
    }

    @Override
    protected void doAppend() {
        initDataCountIncrementers();
        // One timestamp is taken per run, so every data type updated in the same run gets the same
        // lastCountedAt.
        LocalDateTime now = clock.nowDateTime();
        for (AdminDataCountIncrementer incrementer : dataCountIncrementers) {
            String dataType = incrementer.getDataType();
            IdResult lastRecordIdResult =
                dataRecordCountRepository.findLastRecordIdByDataType(dataType);
            // When no last record id is stored, counting starts from 0.
            long lastRecordId =
                lastRecordIdResult != null ? lastRecordIdResult.getId() : 0;
            IncreaseDataRecordCountModel model =
                incrementer.incrementDataRecordCount(lastRecordId);
            long value = model.getValue();
            // A zero increment skips the save, so the stored count, last id and count time for
            // that type stay unchanged.
            if (value == 0) {
                continue;
            }
            DataRecordCount entity = dataRecordCountRepository.findByDataType(
                dataType
            );
            if (entity == null) {
                entity = modelToEntityConverter.toNewDataRecordCount(dataType);
            }
            // The increment is added to the existing total; for example, a stored count of 10 plus
            // an increment of 3 gives 13.
            entity.setRecordCount(entity.getRecordCount() + value);
            long newLastRecordId = model.getLastRecordId();
            entity.setLastRecordId(newLastRecordId);
            entity.setLastCountedAt(now);
            dataRecordCountRepository.save(entity);
            logger.info(
                "increase data count records: {} for: {}, " +
                "new record count: {}, newLastRecordId: {}",
                value,
                dataType,
                entity.getRecordCount(),
                newLastRecordId
            );
        }
    }

    @Override
    protected List<DataRecordCount> getValueList(Void unused) {
        throw new UnsupportedOperationException("unused");
    }

    @Override
    protected Void extractNewLastPageToken(
        List<DataRecordCount> list,
        Void unused
    ) {
        throw new UnsupportedOperationException("unused");
    }

    /**
     * Lets each incrementer reset its own state before the base class clears the page-token
     * setting and the cached token.
     */
    @Override
    public void reload() {
        initDataCountIncrementers();
        for (AdminDataCountIncrementer incrementer : dataCountIncrementers) {
            incrementer.reload();
        }
        super.reload();
    }

    @Override
    protected String getAppenderNamePrefix() {
        return "data_record_counts";
    }

    /**
     * A fixed name replaces the prefix-built one, so the started flag lives under
     * admin_data_count_appender_started, not data_record_counts_appender_started.
     */
    @Override
    public String getAppenderStartedSettingName() {
        return "admin_data_count_appender_started";
    }

    @Override
    protected Void defaultPageToken() {
        throw new UnsupportedOperationException("unused");
    }

    @Override
    protected Class<Void> pageTokenType() {
        return Void.class;
    }
}
