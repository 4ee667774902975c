// Stand-in backend (see StubServer): skills (abilities and their tags, the skills a user joined, their
// certificates and figures) and tasks: published, listed for takers, grabbed, quoted, paid (on the
// payment provider's notice, which only the tests' ProviderNotices sends), logged, submitted, checked and rated, cancelled,
// appealed, surveyed. Task states: 0 cancelled, 1 waiting for a taker, 2 taken (to quote), 3 quoted
// (to pay), 5 paid (in progress), 6 submitted (to check), 7 checked. Skill icons: a plain placeholder
// image on this server's own address.
package com.lanbevel.bjser.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

import static com.lanbevel.bjser.server.StubServer.*;

final class TaskApi {

    static void register(StubServer s) {
        // ---- skills ----
        s.on("services/app/Ability/GetAbilityList", c -> {
            JSONObject u = c.meOrNull();
            List<Object> out = new ArrayList<>();
            for (Object x : s.seed.getJSONArray("abilities")) {
                JSONObject a = (JSONObject) x;
                if (a.getString("name").contains(c.str("keyWord")))
                    out.add(o("id", a.get("id"), "name", a.get("name"), "iconUrl", a.get("iconUrl"), "isHot", a.get("isHot"),
                            "serviceFee", a.get("serviceFee"), "isJoin", u != null && joined(u, a.getIntValue("id")) != null));
            }
            return page(out, c);
        });
        s.on("services/app/Ability/GetSharerPosition", c -> {
            JSONObject ab = need(ability(s, c.i("abilityId")), "技能");
            List<JSONObject> found = sharers(s, c.meOrNull(), ab, c.str("areaCode"));
            JSONArray pos = new JSONArray();
            for (JSONObject u : found)
                if (u.getDoubleValue("latitude") != 0) pos.add(o("latitude", u.get("latitude"), "longitude", u.get("longitude")));
            // the seed's icon host serves nothing: the icon is named on this server's own address
            String icon = "http://" + c.ex.getRequestHeaders().getFirst("Host") + URI.create(ab.getString("iconUrl")).getPath();
            return o("sharerCount", found.size(), "iconUrl", icon, "position", pos);
        });
        for (Object x : s.seed.getJSONArray("abilities")) // each skill icon's path: a plain grey square
            s.routes.put(URI.create(((JSONObject) x).getString("iconUrl")).getPath().toLowerCase(Locale.ROOT), c -> {
                BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.LIGHT_GRAY);
                g.fillRect(0, 0, 40, 40);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return new Raw("image/png", out.toByteArray());
            });
        s.on("services/app/Ability/ReceiveTops", c -> {
            JSONObject ab = need(ability(s, c.i("abilityId")), "技能");
            int id = ab.getIntValue("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : sharers(s, null, ab, c.str("areaCode")))
                out.add(o("userId", u.get("id"), "abilityId", id, "avatarUrl", u.get("avatarUrl"), "nickName", u.get("nickName"),
                        "level", level(s, u, id), "orderCount", finished(s, u, id).size(), "distanceFormat", c.d("latitude") == 0 ? ""
                                : distance(c.d("latitude"), c.d("longitude"), u.getDoubleValue("latitude"), u.getDoubleValue("longitude"))));
            out.sort((a, b) -> b.getIntValue("orderCount") - a.getIntValue("orderCount"));
            return page(out, c);
        });
        Handler tags = c -> { // the skill's tags; with userId, the tags that user offers
            JSONObject ab = need(ability(s, c.i("abilityId")), "技能");
            JSONObject owner = c.i("userId") > 0 ? s.user(c.i("userId")) : null;
            JSONObject rec = owner == null ? null : joined(owner, ab.getIntValue("id"));
            return tagList(ab, rec == null ? null : rec.getJSONArray("tags"), rec != null);
        };
        s.on("services/app/AbilityTag/GetAbilityTagByAbilityId", tags);
        s.on("services/app/AbilityTag/GetUserAbilityTags", tags);
        s.on("services/app/TaskOrder/GetTaskUserAbilityTags", tags);
        s.on("services/app/User/GetUserAbilityTags", c -> {
            JSONObject ab = need(ability(s, c.i("abilityId")), "技能"), rec = joined(c.me(), ab.getIntValue("id"));
            return tagList(ab, rec == null ? null : rec.getJSONArray("tags"), false);
        });
        s.on("services/app/AbilityTag/GetHotAbilityTag", c -> {
            List<JSONObject> all = new ArrayList<>();
            for (Object a : s.seed.getJSONArray("abilities"))
                for (Object t : ((JSONObject) a).getJSONArray("tags")) {
                    int uses = 0;
                    for (JSONObject task : s.tasks) if (byId(task.getJSONArray("tags"), "abilityTagId", ((JSONObject) t).getIntValue("id")) != null) uses++;
                    all.add(o("id", ((JSONObject) t).get("id"), "abilityId", ((JSONObject) a).get("id"), "tagName", ((JSONObject) t).get("tagName"),
                            "abilityName", ((JSONObject) a).get("name"), "count", uses));
                }
            all.sort((a, b) -> b.getIntValue("count") - a.getIntValue("count"));
            return new ArrayList<Object>(all.subList(0, Math.min(10, all.size())));
        });
        s.on("services/app/AbilityTag/GetImpressionTags", c -> s.seed.get("impressionTags"));
        s.on("services/app/AbilityTag/SuggestTagAsync", c -> {
            JSONObject u = c.me();
            need(ability(s, c.i("abilityId")), "技能");
            if (c.str("tagName").isEmpty()) throw fail("输入不能为空");
            list(u, "suggestedTags").add(o("abilityId", c.i("abilityId"), "tagName", c.str("tagName")));
            return null;
        });

        // ---- the skills a user joined ----
        s.on("services/app/User/JoinAbilityAsync", c -> {
            JSONObject u = c.me(), ab = need(ability(s, c.i("abilityId")), "技能");
            if (joined(u, ab.getIntValue("id")) != null) throw fail("您已加入该技能");
            JSONObject rec = o("id", s.nextId(), "abilityId", ab.get("id"), "joinState", 1, "isOpen", ab.getDoubleValue("serviceFee") <= 0,
                    "isReceivePush", true, "time", System.currentTimeMillis(), "expire", 0L);
            setTags(rec, ab, c);
            setCity(s, rec, c.str("areaCode").isEmpty() ? u.getString("areaCode") : c.str("areaCode"));
            list(u, "abilities").add(rec);
            return rec.get("id");
        });
        s.on("services/app/User/UpdateUserAbilityTag", c -> {
            JSONObject rec = need(joined(c.me(), c.i("abilityId")), "技能");
            setTags(rec, ability(s, c.i("abilityId")), c);
            return null;
        });
        s.on("services/app/User/GetUserAbilityDegree", c -> {
            JSONObject u = c.me();
            List<Object> out = new ArrayList<>();
            for (Object x : list(u, "abilities")) {
                JSONObject rec = (JSONObject) x, ab = ability(s, rec.getIntValue("abilityId"));
                long t = rec.getLongValue("time");
                out.add(o("abilityId", ab.get("id"), "abilityName", ab.get("name"), "iconUrl", ab.get("iconUrl"), "creationTime", time(t),
                        "joinDays", (System.currentTimeMillis() - t) / 86400000L + 1, "joinState", rec.get("joinState"),
                        "isCertificate", !ab.getJSONArray("certificateTypes").isEmpty(), "level", level(s, u, ab.getIntValue("id"))));
            }
            return page(out, c);
        });
        s.on("services/app/User/GetUserAbilityInfo", c -> {
            JSONObject u = c.me(), rec = need(joined(u, c.i("abilityId")), "技能"), ab = ability(s, c.i("abilityId"));
            long exp = rec.getLongValue("expire");
            return o("id", rec.get("id"), "abilityId", ab.get("id"), "name", ab.get("name"), "serviceFee", ab.get("serviceFee"),
                    "isOpen", rec.get("isOpen"), "isReceivePush", rec.get("isReceivePush"), "areaName", rec.get("areaName"),
                    "formatExpireTime", exp > 0 ? time(exp, "yyyy-MM-dd") : "", "isCertificate", !ab.getJSONArray("certificateTypes").isEmpty(),
                    "level", level(s, u, ab.getIntValue("id")));
        });
        s.on("services/app/User/PublicAbility", c -> {
            JSONObject rec = need(joined(c.me(), c.i("abilityId")), "技能"), ab = ability(s, c.i("abilityId"));
            boolean open = !rec.getBooleanValue("isOpen");
            if (open && ab.getDoubleValue("serviceFee") > 0 && rec.getLongValue("expire") < System.currentTimeMillis())
                throw fail(105, "「" + ab.getString("name") + "」技能服务费未缴纳", "缴纳服务费后才能开启该技能，是否去缴纳？");
            rec.put("isOpen", open);
            return open;
        });
        s.on("services/app/User/SetAbilityPush", c -> {
            JSONObject rec = need(joined(c.me(), c.i("abilityId")), "技能");
            rec.put("isReceivePush", !rec.getBooleanValue("isReceivePush"));
            return rec.get("isReceivePush");
        });
        s.on("services/app/User/SetOrderCity", c -> {
            if (c.str("areaCode").isEmpty()) throw fail("请选择接单城市");
            return done(setCity(s, need(byId(list(c.me(), "abilities"), "id", c.i("userAbilityId")), "技能"), c.str("areaCode")));
        });
        s.on("services/app/User/GetUserAbilityImpressionTags", c -> {
            JSONObject u = c.me(), ab = need(ability(s, c.i("abilityId")), "技能");
            JSONArray out = new JSONArray();
            for (Map.Entry<JSONObject, Integer> e : impressions(s, u, ab.getIntValue("id")).entrySet())
                out.add(o("tagName", e.getKey().get("tag"), "count", e.getValue(), "feelingType", e.getKey().get("feelingType")));
            return o("approveGrade", level(s, u, ab.getIntValue("id")), "abilityName", ab.get("name"), "iconUrl", ab.get("iconUrl"), "userAbilityImpressions", out);
        });
        s.on("services/app/User/GetUserAbilityInfoForExternal", c -> {
            JSONObject me = c.meOrNull(), who = null;
            if (c.i("userAbilityId") > 0) {
                for (JSONObject u : s.users) if (byId(list(u, "abilities"), "id", c.i("userAbilityId")) != null) who = u;
            } else who = s.user(c.i("userId"));
            need(who, "共享者");
            JSONArray abilities = new JSONArray();
            for (Object x : list(who, "abilities")) {
                JSONObject rec = (JSONObject) x, ab = ability(s, rec.getIntValue("abilityId"));
                JSONArray tagsOut = new JSONArray(), imps = new JSONArray();
                for (Object t : rec.getJSONArray("tags")) {
                    JSONObject tag = byId(ab.getJSONArray("tags"), "id", ((JSONObject) t).getIntValue("abilityTagId"));
                    tagsOut.add(o("tagName", tag.get("tagName"), "tagAttributeName", attrNames(tag, ((JSONObject) t).getJSONArray("attributes"))));
                }
                for (Map.Entry<JSONObject, Integer> e : impressions(s, who, ab.getIntValue("id")).entrySet())
                    imps.add(o("name", e.getKey().get("tag"), "count", e.getValue()));
                abilities.add(o("abilityId", ab.get("id"), "abilityName", ab.get("name"), "iconUrl", ab.get("iconUrl"), "userAbilityId", rec.get("id"),
                        "orderCity", rec.get("areaName"), "level", level(s, who, ab.getIntValue("id")), "ablityTagList", tagsOut, "impressionTagList", imps));
            }
            for (int i = 0; i < abilities.size(); i++) // the one asked for by userAbilityId (a scanned skill code) first
                if (abilities.getJSONObject(i).getIntValue("userAbilityId") == c.i("userAbilityId")) abilities.add(0, abilities.remove(i));
            return o("userId", who.get("id"), "isAttention", me != null && list(me, "attentions").contains(who.getInteger("id")),
                    "avatarUrl", who.get("avatarUrl"), "nickName", who.get("nickName"), "creditGold", who.get("creditGold"),
                    "isCertified", who.getBooleanValue("certified"), "abilities", abilities);
        });
        s.on("services/app/User/AttentionUser", c -> {
            JSONObject me = c.me(), who = need(s.user(c.i("userId")), "用户");
            if (who == me) throw fail("不能关注自己");
            JSONArray a = list(me, "attentions");
            boolean now = !a.remove(who.getInteger("id"));
            if (now) a.add(who.getInteger("id"));
            return now;
        });
        s.on("services/app/User/GetAttentions", c -> {
            List<Object> out = new ArrayList<>();
            for (Object id : list(c.me(), "attentions")) {
                JSONObject u = s.user((Integer) id);
                out.add(o("userId", id, "avatarUrl", u.get("avatarUrl"), "nickName", u.get("nickName"), "creditGold", u.get("creditGold"),
                        "isCertified", u.getBooleanValue("certified")));
            }
            return page(out, c);
        });
        s.on("services/app/User/GetUserProtectDegree", c -> {
            JSONObject u = c.me();
            return o("nickName", u.get("nickName"), "avatarUrl", u.get("avatarUrl"), "protectDegree", protect(u), "creditGold", u.get("creditGold"));
        });

        // ---- certificates ----
        s.on("services/app/Certified/GetAbilityCertificateType", c -> need(ability(s, c.i("abilityId")), "技能").get("certificateTypes"));
        s.on("services/app/Certified/GetUserAbilityCertificate", c -> {
            JSONObject rec = joined(c.me(), c.i("abilityId"));
            return rec == null ? null : rec.get("certificate");
        });
        s.on("services/app/Certified/UploadUserAbilityCertificateAsync", c -> {
            JSONObject rec = need(joined(c.me(), c.i("abilityId")), "技能"), ab = ability(s, c.i("abilityId"));
            JSONObject type = byId(ab.getJSONArray("certificateTypes"), "id", c.i("certificateTypeId"));
            String name = type != null ? type.getString("certificateName") : c.str("certificateTypeName");
            if (name.isEmpty()) throw fail("请选择证书类型");
            if (c.str("certificateNumber").isEmpty()) throw fail("请输入证书编号");
            if (c.str("coverPageImage").isEmpty() && c.str("contentPageImage").isEmpty()) throw fail("请选择任意一张证书照片");
            rec.put("certificate", o("abilityName", ab.get("name"), "state", 1, "rejectReason", "", "certificateTypeId", c.i("certificateTypeId"),
                    "certificateName", name, "certificateNumber", c.str("certificateNumber"), "coverPageImage", c.str("coverPageImage"),
                    "contentPageImage", c.str("contentPageImage"), "otherPageImage1", c.str("otherPageImage1"), "otherPageImage2", c.str("otherPageImage2")));
            return null;
        });
        s.on("services/app/Certified/GetUserHonorCertificate", c -> {
            JSONObject rec = joined(c.me(), c.i("abilityId"));
            return rec == null ? new JSONArray() : list(rec, "honors");
        });
        s.on("services/app/Certified/UploadUserHonorCertificate", c -> {
            JSONObject rec = need(joined(c.me(), c.i("abilityId")), "技能");
            if (c.arr("honorCertificateList").isEmpty()) throw fail("请至少选择一张荣誉证书照片");
            for (Object x : c.arr("honorCertificateList"))
                list(rec, "honors").add(o("imageUrl", ((JSONObject) x).getString("imageUrl"), "certificateName", ((JSONObject) x).getString("certificateName")));
            return null;
        });

        // ---- figures ----
        s.on("services/app/UserPerformance/GetUserAbilityPerformance", c -> {
            long now = System.currentTimeMillis();
            int[] n = new int[3];
            double[] m = new double[3];
            for (JSONObject t : finished(s, c.me(), c.i("abilityId"))) {
                long at = t.getLongValue("acceptTime");
                double pay = payMoney(t);
                for (int k = 0; k < 3; k++) {
                    String f = k == 0 ? "yyyy-MM-dd" : k == 1 ? "yyyy-MM" : "yyyy";
                    if (k == 2 || time(at, f).equals(time(now, f))) {
                        n[k]++;
                        m[k] += pay;
                    }
                }
            }
            return o("todayOrderCount", n[0], "todayOrderAmount", round2(m[0]), "monthOrderCount", n[1], "monthOrderAmount", round2(m[1]),
                    "allOrderCount", n[2], "allOrderAmount", round2(m[2]));
        });
        s.on("services/app/UserPerformance/GetMonthOrderStatistics", c -> {
            Map<String, JSONObject> days = new TreeMap<>();
            int count = 0;
            double amount = 0;
            for (JSONObject t : finished(s, c.me(), c.i("abilityId"))) {
                long at = t.getLongValue("acceptTime");
                if (!time(at, "yyyy-M").equals(c.i("year") + "-" + c.i("month"))) continue;
                JSONObject d = days.computeIfAbsent(time(at, "MM-dd"), k -> o("date", k, "count", 0, "amount", 0.0));
                d.fluentPut("count", d.getIntValue("count") + 1).put("amount", round2(d.getDoubleValue("amount") + payMoney(t)));
                count++;
                amount += payMoney(t);
            }
            return o("count", count, "amount", round2(amount), "dateList", new ArrayList<Object>(days.values()));
        });

        // ---- survey ----
        s.on("services/app/Survey/GetRandomQuestions", c -> s.seed.get("questions"));
        s.on("services/app/Survey/SubmitSurvey", c -> {
            JSONObject t = mine(s, c, "userId");
            if (t.getIntValue("taskState") < 7) throw fail("任务完成后才能参与调查");
            if (t.getBooleanValue("isJoinSurvey")) throw fail("您已参与过调查");
            if (c.arr("answers").isEmpty()) throw fail("请完成问卷");
            return done(t.fluentPut("isJoinSurvey", true).put("survey", c.arr("answers")));
        });

        // ---- tasks ----
        Handler publish = c -> {
            JSONObject me = c.me();
            if (c.i("userId") == me.getIntValue("id")) throw fail("不能找自己帮忙哦");
            return publish(s, c, me, c.i("userId"));
        };
        s.on("services/app/TaskOrder/AddNewTask", publish);
        s.on("services/app/TaskOrder/PublishingTaskAsync", publish);
        s.on("services/app/TaskOrder/PublishOrderAgain", c -> {
            JSONObject me = c.me(), old = task(s, c.i("orderId"));
            if (old.getIntValue("userId") != me.getIntValue("id")) throw fail("无权操作该任务");
            return publish(s, c, me, old.getIntValue("receiveUserId"));
        });
        s.on("services/app/TaskOrder/GetTaskOrderList", c -> { // the task square: open tasks for takers
            JSONObject me = c.meOrNull();
            int myId = me == null ? 0 : me.getIntValue("id"), ex;
            List<Object> out = new ArrayList<>();
            for (JSONObject t : s.tasks)
                if (t.getIntValue("taskState") == 1 && t.getIntValue("userId") != myId && ((ex = t.getIntValue("exclusiveUserId")) == 0 || ex == myId)
                        && (c.i("abilityId") <= 0 || t.getIntValue("abilityId") == c.i("abilityId"))
                        && (c.str("areaCode").isEmpty() || sameCity(t.getString("areaCode"), c.str("areaCode")))
                        && (t.getString("description") + item(s, t, c).getString("abilityTagNames")).contains(c.str("keyWord")))
                    out.add(item(s, t, c));
            return page(out, c);
        });
        s.on("services/app/TaskOrder/GetTaskGrabViewInfo", c -> detail(s, task(s, c.i("taskId")), c.me(), c));
        s.on("services/app/TaskOrder/GetTaskOrderInfo", c -> detail(s, task(s, c.i("taskOrderId")), c.me(), c));
        s.on("services/app/TaskOrder/GetMyPublishList", c -> page(items(s, c, "userId"), c));
        s.on("services/app/TaskOrder/GetMyReceiveList", c -> page(items(s, c, "receiveUserId"), c));
        s.on("services/app/TaskOrder/GrabTaskOrderAsync", c -> {
            JSONObject me = c.me(), t = task(s, c.i("taskOrderId")), ab = ability(s, t.getIntValue("abilityId"));
            int myId = me.getIntValue("id"), ex = t.getIntValue("exclusiveUserId");
            String name = "「" + ab.getString("name") + "」";
            if (t.getIntValue("userId") == myId) throw fail("无法抢自己发布的任务哦");
            if (t.getIntValue("taskState") != 1) throw fail("任务已被抢走了~");
            if (ex != 0 && ex != myId) throw fail("这是其他共享者的专属任务");
            JSONObject rec = joined(me, ab.getIntValue("id"));
            if (rec == null) throw fail(102, "您还不是" + name + "共享者", "加入该技能后才能抢单，是否加入共享者？");
            if (!rec.getBooleanValue("isOpen")) throw fail(105, name + "技能未开启", "开启技能后才能抢单，是否去开启？");
            for (Object x : t.getJSONArray("tags"))
                if (byId(rec.getJSONArray("tags"), "abilityTagId", ((JSONObject) x).getIntValue("abilityTagId")) == null)
                    throw fail(103, "技能标签不匹配", "您的技能标签中没有该任务需要的标签，是否去修改？");
            if (c.d("latitude") != 0) me.fluentPut("latitude", c.d("latitude")).put("longitude", c.d("longitude"));
            t.fluentPut("receiveUserId", myId).fluentPut("taskState", 2).put("receiveTime", System.currentTimeMillis());
            event(t, "共享者已接单");
            s.notice(s.user(t.getIntValue("userId")), 2, "任务已被接单", me.getString("nickName") + " 接下了您的" + name + "任务", t.getIntValue("id"));
            return true;
        });
        s.on("services/app/TaskOrder/GetCoulingResultAsync", c -> {
            c.me();
            JSONObject t = task(s, c.i("taskOrderId")), rec = s.user(t.getIntValue("receiveUserId")), ab = ability(s, t.getIntValue("abilityId"));
            return o("taskOrderId", t.get("id"), "receiveUserId", t.get("receiveUserId"), "taskNumber", t.get("orderNumber"),
                    "receiveNickName", rec == null ? "" : rec.get("nickName"), "receiveAvatarUrl", rec == null ? "" : rec.get("avatarUrl"),
                    "phoneNumber", rec == null ? "" : rec.get("phoneNumber"), "distanceFormat", rec == null ? ""
                            : distance(t.getDoubleValue("latitude"), t.getDoubleValue("longitude"), rec.getDoubleValue("latitude"), rec.getDoubleValue("longitude")),
                    "iconUrl", ab.get("iconUrl"), "abilityName", ab.get("name"));
        });
        s.on("services/app/TaskOrder/QuoteOrderAsync", c -> {
            JSONObject t = mine(s, c, "receiveUserId");
            if (t.getIntValue("taskState") != 2) throw fail("当前任务状态不能报价");
            if (c.arr("quoteDetailList").isEmpty()) throw fail("报价明细不能为空");
            if (c.i("expectedDays") <= 0 || c.i("validityDays") <= 0) throw fail("请选择预计完成时间和报价有效期");
            double total = 0;
            JSONArray details = new JSONArray();
            for (Object x : c.arr("quoteDetailList")) {
                double m = ((JSONObject) x).getDoubleValue("quoteMoney");
                if (m <= 0) throw fail("报价金额必须大于0元");
                total += m;
                String d = ((JSONObject) x).getString("description");
                details.add(o("id", s.nextId(), "description", d == null ? "" : d, "quoteMoney", m));
            }
            t.fluentPut("taskState", 3).put("quote", o("id", s.nextId(), "time", System.currentTimeMillis(), "totalMoney", round2(total),
                    "expectedDays", c.i("expectedDays"), "validityDays", c.i("validityDays"), "quoteDetailList", details));
            event(t, "共享者已报价");
            s.notice(s.user(t.getIntValue("userId")), 2, "收到报价", "您的任务收到报价 ¥" + money(total), t.getIntValue("id"));
            return null;
        });
        s.on("services/app/TaskOrder/RefuseQuote", c -> {
            JSONObject t = mine(s, c, "userId");
            if (t.getIntValue("taskState") != 3 && t.getIntValue("taskState") != 4) throw fail("当前任务没有待确认的报价");
            t.fluentPut("taskState", 2).remove("quote");
            event(t, "发布者拒绝了报价");
            s.notice(s.user(t.getIntValue("receiveUserId")), 2, "报价被拒绝", "发布者拒绝了您的报价，请重新报价", t.getIntValue("id"));
            return null;
        });
        s.on("services/app/TaskOrder/CancelTaskOrder", c -> {
            JSONObject t = mine(s, c, "userId"), rec = s.user(t.getIntValue("receiveUserId"));
            int st = t.getIntValue("taskState");
            if (st < 1 || st > 4) throw fail(st == 0 ? "任务已取消" : "任务已付款，不能取消");
            t.fluentPut("taskState", 0).fluentPut("reasonId", c.i("reasonId")).put("detaileReason", c.str("detaileReason"));
            event(t, "任务已取消");
            if (rec != null) {
                s.notice(rec, 2, "任务已取消", "您接下的任务已被发布者取消", t.getIntValue("id"));
                AccountApi.credit(c.me(), s.seed.getJSONObject("credit").getIntValue("cancel"), "接单后取消任务");
            }
            return null;
        });
        s.on("services/app/TaskOrder/SetTaskPosition", c -> {
            JSONObject t = mine(s, c, "userId"), a = need(byId(list(c.me(), "addresses"), "id", c.i("userAddressId")), "地址");
            if (t.getIntValue("taskState") < 1 || t.getIntValue("taskState") > 4) throw fail("当前任务状态不能修改地址");
            return done(t.fluentPut("latitude", a.get("latitude")).fluentPut("longitude", a.get("longitude")).fluentPut("areaCode", a.get("areaCode"))
                    .put("position", a.getString("position") + a.getString("detailAddress")));
        });
        s.on("services/app/TaskOrder/TrackingTaskAsync", c -> {
            JSONObject t = mine(s, c, "receiveUserId");
            if (t.getIntValue("taskState") != 5) throw fail("任务进行中才能记录日志");
            if (c.str("schedule").isEmpty()) throw fail("请输入任务日志");
            long now = System.currentTimeMillis();
            JSONArray log = list(t, "tracking");
            log.remove(byKey(log, day(time(now, "yyyy-M-d"))));
            log.add(o("date", day(time(now, "yyyy-M-d")), "schedule", c.str("schedule"), "imageList", c.arr("imageList"), "time", time(now)));
            event(t, "共享者记录了任务日志");
            return null;
        });
        s.on("services/app/TaskOrder/GetTaskTrackingInfo", c -> byKey(list(party(s, c), "tracking"), day(c.str("date"))));
        s.on("services/app/TaskOrder/SubmitAcceptAsync", c -> {
            JSONObject t = mine(s, c, "receiveUserId");
            if (t.getIntValue("taskState") != 5) throw fail("当前任务状态不能提交验收");
            t.fluentPut("taskState", 6).fluentPut("submitTime", System.currentTimeMillis()).put("accept",
                    o("content", c.str("content").isEmpty() ? "任务已完成，请验收。" : c.str("content"), "acceptImageList", c.arr("acceptImageList")));
            event(t, "共享者提交验收");
            s.notice(s.user(t.getIntValue("userId")), 2, "请验收任务", "共享者已完成任务并提交验收", t.getIntValue("id"));
            return null;
        });
        s.on("services/app/TaskOrder/AcceptAndAppraise", c -> {
            JSONObject me = c.me(), t = mine(s, c, "userId"), rec = s.user(t.getIntValue("receiveUserId")), ev = o();
            if (t.getIntValue("taskState") != 6) throw fail("当前任务状态不能验收");
            if (t.getIntValue("appealState") == 1) throw fail("任务申诉中，暂不能验收");
            for (String k : new String[]{"attitudeGrade", "efficientGrade", "professionGrde", "outwardGrade"}) {
                if (c.i(k) < 1 || c.i(k) > 5) throw fail("请为服务打分");
                ev.put(k, c.i(k));
            }
            JSONArray ids = new JSONArray();
            List<String> names = new ArrayList<>();
            for (String id : c.str("impressionTags").split("[,\\s]+")) {
                JSONObject tag = id.isEmpty() ? null : byId(s.seed.getJSONArray("impressionTags"), "id", Integer.parseInt(id));
                if (tag != null) {
                    ids.add(tag.get("id"));
                    names.add(tag.getString("tag"));
                }
            }
            t.fluentPut("taskState", 7).fluentPut("acceptTime", System.currentTimeMillis())
                    .put("evaluation", ev.fluentPut("impressionTags", String.join(",", names)).fluentPut("impressionIds", ids));
            s.bill(rec, 1, payMoney(t), "任务收入", "余额", t.getString("orderNumber"), t.getIntValue("id"), true);
            AccountApi.credit(rec, s.seed.getJSONObject("credit").getIntValue("complete"), "完成任务");
            double unfreeze = Math.min(s.seed.getJSONObject("redPacket").getDoubleValue("unfreezePerTask"), me.getDoubleValue("freezeAmount"));
            if (unfreeze > 0) {
                me.fluentPut("freezeAmount", round2(me.getDoubleValue("freezeAmount") - unfreeze)).put("unFreezeAmount", round2(me.getDoubleValue("unFreezeAmount") + unfreeze));
                list(me, "unfreezes").add(0, o("amount", unfreeze, "type", "完成任务解冻", "time", time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")));
            }
            event(t, "发布者已验收");
            s.notice(rec, 2, "任务已验收", "任务已验收，¥" + money(payMoney(t)) + " 已转入您的余额", t.getIntValue("id"));
            return null;
        });
        s.on("services/app/TaskOrder/GetTaskPayLogInfo", c -> {
            JSONObject t = party(s, c), pay = need(t.getJSONObject("payLog"), "支付记录");
            return o("abilityTags", item(s, t, c).get("abilityTagNames"), "payMoneyFormat", "¥" + money(pay.getDoubleValue("payMoney")),
                    "formatPayMethod", pay.get("formatPayMethod"), "payTime", pay.get("payTime"), "orderNumber", t.get("orderNumber"),
                    "receiveUserId", t.get("receiveUserId"));
        });
        s.on("services/app/TaskAppeal/TaskAppealAsync", c -> {
            JSONObject t = party(s, c), me = c.me();
            if (t.getIntValue("taskState") != 5 && t.getIntValue("taskState") != 6) throw fail("当前任务状态不能申诉");
            if (t.getIntValue("appealState") == 1) throw fail("任务已在申诉中");
            if (c.i("appealType") < 1) throw fail("请选择申诉原因");
            t.fluentPut("appealState", 1).put("appeal", o("userId", me.get("id"), "appealType", c.i("appealType"), "description", c.str("description"),
                    "imageList", c.arr("imageList"), "time", time(System.currentTimeMillis())));
            event(t, "任务申诉中");
            int other = t.getIntValue(me.getIntValue("id") == t.getIntValue("userId") ? "receiveUserId" : "userId");
            s.notice(s.user(other), 2, "任务申诉", "对方对任务发起了申诉，客服将介入处理", t.getIntValue("id"));
            return null;
        });
        s.on("services/app/TaskAppeal/CancelAppeal", c -> {
            JSONObject t = party(s, c);
            if (t.getIntValue("appealState") != 1) throw fail("任务没有申诉");
            event(t, "申诉已撤销");
            return done(t.put("appealState", 0));
        });
        s.on("CouponPay/GetUserConpons", c -> {
            JSONObject t = mine(s, c, "userId");
            JSONArray can = new JSONArray(), cannot = new JSONArray();
            for (Object x : AccountApi.coupons(c.me())) {
                JSONObject k = (JSONObject) x;
                if (k.getIntValue("state") == 0)
                    ((k.getIntValue("abilityId") == 0 || k.getIntValue("abilityId") == t.getIntValue("abilityId")) && k.getDoubleValue("minMoney") <= total(t) ? can : cannot).add(k);
            }
            return o("canUseCoupons", can, "unUseCoupons", cannot);
        });
        s.on("CardPay/GetPayableCard", c -> {
            JSONObject t = mine(s, c, "userId");
            JSONArray out = new JSONArray();
            for (Object x : list(c.me(), "cards")) {
                JSONObject card = (JSONObject) x, kind = byId(s.seed.getJSONArray("cardKinds"), "id", card.getIntValue("kindId"));
                double price = round2(total(t) * kind.getDoubleValue("discount"));
                if (kind.getJSONArray("abilityIds").contains(t.getIntValue("abilityId")))
                    out.add(o("cardId", card.get("id"), "cardName", kind.get("name"), "amount", card.get("amount"), "discount", kind.get("discount"),
                            "payMoney", price, "isPayable", card.getDoubleValue("amount") >= price));
            }
            return out;
        });
        // payment providers (outside services): the order is checked, then it stays unpaid
        for (String p : new String[]{"AliPay/PrepayTaskOrder", "WxPay/PrepayTaskOrderJson", "CardPay/CardPayTaskOrder", "CouponPay/CouponPayTaskOrder"})
            s.on(p, c -> {
                JSONObject t = mine(s, c, "userId"), q = quote(t);
                if (q == null || t.getIntValue("taskState") != 3 && t.getIntValue("taskState") != 4) throw fail("当前任务状态不能付款");
                if (q.getBooleanValue("isExpired")) throw fail("报价已过期，请让共享者重新报价");
                if (c.i("couponId") > 0 && need(byId(AccountApi.coupons(c.me()), "id", c.i("couponId")), "优惠券").getIntValue("state") != 0) throw fail("优惠券不可用");
                t.put("couponId", c.i("couponId")); // the coupon this payment uses, used up by the provider's paid notice
                throw AccountApi.unpaid();
            });
        for (String p : new String[]{"AliPay/PrepayTaskRewardOrder", "WxPay/PrepayTaskRewardOrderJson"})
            s.on(p, c -> {
                JSONObject t = mine(s, c, "userId");
                if (t.getIntValue("taskState") < 7) throw fail("任务完成后才能打赏");
                if (c.d("payMoney") <= 0 || c.d("payMoney") > 200) throw fail("打赏金额为1-200元");
                throw AccountApi.unpaid();
            });
    }

    /** What the payment provider's notice of a paid task order does. */
    private static int publish(StubServer s, Call c, JSONObject me, int exclusive) {
        JSONObject ab = need(ability(s, c.i("abilityId")), "技能");
        JSONArray tags = new JSONArray();
        for (Object x : c.arr("tagAndAttributes")) {
            JSONObject in = (JSONObject) x, tag = need(byId(ab.getJSONArray("tags"), "id", in.getIntValue("abilityTagId")), "技能标签");
            JSONArray attrs = in.getJSONArray("attributes") == null ? new JSONArray() : in.getJSONArray("attributes");
            if (in.getIntValue("attributeId") > 0) attrs.add(in.getIntValue("attributeId"));
            tags.add(o("abilityTagId", tag.get("id"), "attributes", attrs));
        }
        if (tags.isEmpty()) throw fail("请选择技能标签");
        if (tags.size() > 3) throw fail("最多只能选择三个标签");
        if (c.str("description").isEmpty()) throw fail("请描述您的需求");
        int id = s.nextId();
        long now = System.currentTimeMillis();
        JSONObject t = o("id", id, "orderNumber", time(now, "yyyyMMddHHmmss") + id, "userId", me.get("id"), "receiveUserId", 0,
                "exclusiveUserId", exclusive, "abilityId", ab.get("id"), "tags", tags, "description", c.str("description"),
                "areaCode", c.str("areaCode"), "latitude", c.d("latitude"), "longitude", c.d("longitude"), "position", c.str("position"),
                "serviceMethod", Math.max(1, c.i("serviceMethod")), "images", c.arr("images"), "videoUrl", c.str("videoUrl"),
                "videoCoverUrl", c.str("videoCoverUrl"), "taskState", 1, "creationTime", now, "appealState", 0, "isReward", false, "isJoinSurvey", false);
        s.tasks.add(0, t);
        event(t, "发布任务");
        for (JSONObject u : exclusive > 0 ? sharers(s, me, ab, "") : sharers(s, me, ab, t.getString("areaCode")))
            if ((exclusive == 0 || u.getIntValue("id") == exclusive) && joined(u, ab.getIntValue("id")).getBooleanValue("isReceivePush"))
                s.notice(u, 2, "新任务", "有新的「" + ab.getString("name") + "」任务：" + t.getString("description"), id);
        return id;
    }

    /** A task as the lists show it (my published / my received / the task square). */
    static JSONObject item(StubServer s, JSONObject t, Call c) {
        JSONObject ab = ability(s, t.getIntValue("abilityId")), pub = s.user(t.getIntValue("userId")), rec = s.user(t.getIntValue("receiveUserId"));
        JSONObject q = t.getJSONObject("quote");
        int st = t.getIntValue("taskState"), abId = ab.getIntValue("id");
        long ct = t.getLongValue("creationTime");
        List<String> names = new ArrayList<>();
        for (Object x : t.getJSONArray("tags")) names.add(byId(ab.getJSONArray("tags"), "id", ((JSONObject) x).getIntValue("abilityTagId")).getString("tagName"));
        return o("taskOrderId", t.get("id"), "id", t.get("id"), "taskState", st, "stateDescription", state(s, t).get("name"),
                "abilityId", abId, "abilityName", ab.get("name"), "iconUrl", ab.get("iconUrl"), "abilityTagNames", String.join(",", names),
                "description", t.get("description"), "position", t.get("position"), "latitude", t.get("latitude"), "longitude", t.get("longitude"),
                "distanceFormat", c.d("latitude") == 0 || t.getDoubleValue("latitude") == 0 ? ""
                        : distance(c.d("latitude"), c.d("longitude"), t.getDoubleValue("latitude"), t.getDoubleValue("longitude")),
                "serviceMethod", t.get("serviceMethod"), "userId", pub.get("id"), "userNickName", pub.get("nickName"),
                "userAvatarUrl", pub.get("avatarUrl"), "isCertified", pub.getBooleanValue("certified"),
                "receiveUserId", t.get("receiveUserId"), "receiveNickName", rec == null ? "" : rec.get("nickName"),
                "receiveAvatarUrl", rec == null ? "" : rec.get("avatarUrl"), "level", rec == null ? 0 : level(s, rec, abId),
                "orderCount", rec == null ? 0 : finished(s, rec, abId).size(), "protectDegree", rec == null ? 0 : protect(rec),
                "payMoney", (int) Math.round(payMoney(t)), "creationTime", time(ct), "createTimeFormat", time(ct, "yyyy-MM-dd HH:mm"),
                "expectedTime", q == null ? "" : q.get("expectedDays") + "天", "isReward", t.get("isReward"), "isCanView", st != 0,
                "isExclusive", t.getIntValue("exclusiveUserId") != 0, "appealState", t.get("appealState"));
    }

    /** A task in full, as its detail screen and the grab screen read it; the user shown is the other party. */
    static JSONObject detail(StubServer s, JSONObject t, JSONObject me, Call c) {
        JSONObject d = item(s, t, c), ab = ability(s, t.getIntValue("abilityId")), st = state(s, t);
        JSONObject pub = s.user(t.getIntValue("userId")), rec = s.user(t.getIntValue("receiveUserId"));
        boolean isPub = me == pub, party = isPub || me == rec;
        JSONObject other = isPub && rec != null ? rec : pub;
        JSONArray abilityTags = new JSONArray(), tagAndAttributes = new JSONArray(), tracking = new JSONArray();
        for (Object x : t.getJSONArray("tags")) {
            JSONObject tag = byId(ab.getJSONArray("tags"), "id", ((JSONObject) x).getIntValue("abilityTagId"));
            abilityTags.add(o("id", tag.get("id"), "tagName", tag.get("tagName")));
            tagAndAttributes.add(o("abilityTagId", tag.get("id"), "abilityTagName", tag.get("tagName"),
                    "attributeName", attrNames(tag, ((JSONObject) x).getJSONArray("attributes"))));
        }
        for (Object x : list(t, "tracking")) tracking.add(o("date", ((JSONObject) x).get("date"), "remark", "已记录", "color", "#2BB5A8"));
        JSONObject share = s.seed.getJSONObject("share");
        return d.fluentPut("userNickName", other.get("nickName")).fluentPut("userAvatarUrl", other.get("avatarUrl"))
                .fluentPut("userPhoneNumber", party ? other.get("phoneNumber") : "").fluentPut("serviceFee", ab.get("serviceFee"))
                .fluentPut("orderNumber", t.get("orderNumber")).fluentPut("publishTimeFormat", d.get("createTimeFormat"))
                .fluentPut("receiveTimeFormat", when(t, "receiveTime", "yyyy-MM-dd HH:mm"))
                .fluentPut("formaSubmitAcceptTime", when(t, "submitTime", "yyyy-MM-dd HH:mm"))
                .fluentPut("shortSubmitAcceptTime", when(t, "submitTime", "MM-dd HH:mm"))
                .fluentPut("formatAcceptTime", when(t, "acceptTime", "yyyy-MM-dd HH:mm"))
                .fluentPut("formaAccountTime", when(t, "acceptTime", "yyyy-MM-dd HH:mm"))
                .fluentPut("isJoinSurvey", t.get("isJoinSurvey"))
                .fluentPut("taskStateFormat", o("stateText", st.get("name"), "topText", st.get("top"), "bottomText", st.get("bottom")))
                .fluentPut("abilityTags", abilityTags).fluentPut("tagAndAttributes", tagAndAttributes).fluentPut("quoteOrderInfo", quote(t))
                .fluentPut("taskPayLogInfo", t.get("payLog")).fluentPut("taskAcceptInfo", t.get("accept"))
                .fluentPut("taskEvaluationInfo", t.get("evaluation")).fluentPut("scheduleList", list(t, "events"))
                .fluentPut("taskTrackingList", tracking).fluentPut("images", t.get("images")).fluentPut("videoUrl", t.get("videoUrl"))
                .fluentPut("videoCoverUrl", t.get("videoCoverUrl")).fluentPut("shareInfo", o("describe", share.get("describe"),
                        "url", share.getString("url") + t.get("id"), "imageUrl", share.get("imageUrl")));
    }

    private static JSONObject quote(JSONObject t) {
        JSONObject q = t.getJSONObject("quote");
        if (q == null) return null;
        long expiry = q.getLongValue("time") + q.getLongValue("validityDays") * 86400000L, left = expiry - System.currentTimeMillis();
        return o("id", q.get("id"), "totalMoney", q.get("totalMoney"), "expectedDays", q.get("expectedDays"), "validityDays", q.get("validityDays"),
                "isExpired", left < 0 && t.getIntValue("taskState") < 5, "expiryMilliseconds", Math.max(0, left), "quoteDetailList", q.get("quoteDetailList"));
    }

    static JSONObject ability(StubServer s, int id) {
        return byId(s.seed.getJSONArray("abilities"), "id", id);
    }

    static JSONObject task(StubServer s, int id) {
        return need(byId(s.tasks, "id", id), "任务");
    }

    private static JSONObject joined(JSONObject u, int abilityId) {
        return byId(list(u, "abilities"), "abilityId", abilityId);
    }

    /** The task named by taskOrderId, where the caller is its publisher (role userId) or taker (receiveUserId). */
    private static JSONObject mine(StubServer s, Call c, String role) {
        JSONObject t = task(s, c.i("taskOrderId"));
        if (t.getIntValue(role) != c.me().getIntValue("id")) throw fail("无权操作该任务");
        return t;
    }

    private static JSONObject party(StubServer s, Call c) {
        JSONObject t = task(s, c.i("taskOrderId"));
        int me = c.me().getIntValue("id");
        if (t.getIntValue("userId") != me && t.getIntValue("receiveUserId") != me) throw fail("无权操作该任务");
        return t;
    }

    private static JSONObject state(StubServer s, JSONObject t) {
        return s.seed.getJSONArray("taskStates").getJSONObject(t.getIntValue("taskState"));
    }

    static void event(JSONObject t, String what) {
        long now = System.currentTimeMillis();
        list(t, "events").add(o("describe", what, "hourMinute", time(now, "HH:mm"), "monthDay", time(now, "MM-dd"), "iconUrl", ""));
    }

    private static String when(JSONObject t, String key, String pattern) {
        return t.getLongValue(key) > 0 ? time(t.getLongValue(key), pattern) : "";
    }

    static double total(JSONObject t) {
        JSONObject q = t.getJSONObject("quote");
        return q == null ? 0 : q.getDoubleValue("totalMoney");
    }

    private static double payMoney(JSONObject t) {
        JSONObject p = t.getJSONObject("payLog");
        return p == null ? 0 : p.getDoubleValue("payMoney");
    }

    /** Dates as the calendar writes them (y-M-d, no padding), whatever the padding sent. */
    private static String day(String date) {
        String[] p = date.split("\\D+");
        try {
            return Integer.parseInt(p[0]) + "-" + Integer.parseInt(p[1]) + "-" + Integer.parseInt(p[2]);
        } catch (RuntimeException e) {
            return date;
        }
    }

    private static JSONObject byKey(JSONArray log, String date) {
        for (Object x : log) if (date.equals(((JSONObject) x).getString("date"))) return (JSONObject) x;
        return null;
    }

    private static List<Object> items(StubServer s, Call c, String role) {
        int me = c.me().getIntValue("id");
        List<Object> out = new ArrayList<>();
        for (JSONObject t : s.tasks) if (t.getIntValue(role) == me) out.add(item(s, t, c));
        return out;
    }

    /** The skill's tags; isCheck marks the chosen ones, or with onlyChosen just those are listed. */
    private static JSONArray tagList(JSONObject ab, JSONArray chosen, boolean onlyChosen) {
        JSONArray out = new JSONArray();
        for (Object x : ab.getJSONArray("tags")) {
            JSONObject tag = (JSONObject) x, pick = chosen == null ? null : byId(chosen, "abilityTagId", tag.getIntValue("id"));
            if (onlyChosen && pick == null) continue;
            JSONArray attrs = new JSONArray();
            for (Object a : tag.getJSONArray("attributes"))
                attrs.add(((JSONObject) a).clone().fluentPut("isCheck", !onlyChosen && pick != null
                        && pick.getJSONArray("attributes").contains(((JSONObject) a).getInteger("id"))));
            out.add(o("id", tag.get("id"), "tagName", tag.get("tagName"), "isCheck", !onlyChosen && pick != null, "attributes", attrs));
        }
        return out;
    }

    private static String attrNames(JSONObject tag, JSONArray ids) {
        List<String> names = new ArrayList<>();
        for (Object a : tag.getJSONArray("attributes"))
            if (ids != null && ids.contains(((JSONObject) a).getInteger("id"))) names.add(((JSONObject) a).getString("name"));
        return String.join("、", names);
    }

    private static void setTags(JSONObject rec, JSONObject ab, Call c) {
        JSONArray tags = new JSONArray();
        for (Object x : c.arr("tagAndAttributes")) {
            JSONObject in = (JSONObject) x, tag = need(byId(ab.getJSONArray("tags"), "id", in.getIntValue("abilityTagId")), "技能标签");
            tags.add(o("abilityTagId", tag.get("id"), "attributes", in.getJSONArray("attributes") == null ? new JSONArray() : in.getJSONArray("attributes")));
        }
        if (tags.isEmpty()) throw fail("必须选择至少一个技能标签");
        rec.put("tags", tags);
    }

    private static JSONObject setCity(StubServer s, JSONObject rec, String code) {
        String name = code;
        for (Object x : s.seed.getJSONArray("cities")) if (sameCity(code, ((JSONObject) x).getString("code"))) name = ((JSONObject) x).getString("cityName");
        return rec.fluentPut("areaCode", code).fluentPut("areaName", name);
    }

    private static boolean sameCity(String a, String b) {
        return a != null && b != null && a.length() >= 4 && b.length() >= 4 && a.substring(0, 4).equals(b.substring(0, 4));
    }

    /** Users (other than me) who offer the skill and have it open, in the city of areaCode (any city when empty). */
    private static List<JSONObject> sharers(StubServer s, JSONObject me, JSONObject ab, String areaCode) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : s.users) {
            JSONObject rec = joined(u, ab.getIntValue("id"));
            if (u != me && rec != null && rec.getBooleanValue("isOpen") && (areaCode.isEmpty()
                    || sameCity(rec.getString("areaCode"), areaCode) || sameCity(u.getString("areaCode"), areaCode))) out.add(u);
        }
        return out;
    }

    /** Checked tasks the user took (of one skill; all with abilityId 0). */
    private static List<JSONObject> finished(StubServer s, JSONObject u, int abilityId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : s.tasks)
            if (t.getIntValue("receiveUserId") == u.getIntValue("id") && t.getIntValue("taskState") >= 7
                    && (abilityId == 0 || t.getIntValue("abilityId") == abilityId)) out.add(t);
        return out;
    }

    /** The mean of the grades the user's checked tasks got, one decimal; 0 without any. */
    private static double level(StubServer s, JSONObject u, int abilityId) {
        double sum = 0;
        int n = 0;
        for (JSONObject t : finished(s, u, abilityId))
            for (Object g : t.getJSONObject("evaluation").values())
                if (g instanceof Integer) {
                    sum += (Integer) g;
                    n++;
                }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    private static Map<JSONObject, Integer> impressions(StubServer s, JSONObject u, int abilityId) {
        Map<JSONObject, Integer> out = new LinkedHashMap<>();
        for (JSONObject t : finished(s, u, abilityId))
            for (Object id : t.getJSONObject("evaluation").getJSONArray("impressionIds"))
                out.merge(byId(s.seed.getJSONArray("impressionTags"), "id", (Integer) id), 1, Integer::sum);
        return out;
    }

    /** The guarantee level by the deposit (诚信金) paid. */
    private static int protect(JSONObject u) {
        double g = u.getDoubleValue("creditGold");
        return g >= 5000 ? 5 : g >= 3000 ? 4 : g >= 1000 ? 3 : g >= 600 ? 2 : g >= 300 ? 1 : 0;
    }
}
